/*
 * Fans each analytics call out to the individual trackers behind a single BaseAnalytics. The init
 * block fills the tracker list in a fixed order and keeps only trackers whose isValid returns
 * true. Each override then calls the same method on every kept tracker, in that order. The init
 * block also watches the pass user config and pushes a user profile whenever the login type
 * changes. This object owns its own socket alongside the trackers' sockets, and stopSocket and
 * sendToMode act on both.
 */
package vng.com.sdk.internal.core.analytic

import android.os.Bundle
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.AnalyticsEvents
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.collectWithCallback

@Singleton
class CompositeTracking @Inject constructor(
    appsflyerTracking: AppsFlyerTracking,
    facebookTracking: FacebookAnalytics,
    firebaseTracking: FirebaseAnalytics2,
    cyvonixIDTracking: SignInAnalytics,
    passTracking: PassTracking,
    adRevenueTracking: AdRevenueTracking,
    cleverTapTracking: CleverTapTracking,
    thinkingDataTracking: ThinkingDataAnalytics,
    gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

    /**
     * Declared before init so the list already exists when addTracking runs. If it were moved
     * below the init block, it would still be null during those calls.
     */
    private val trackers = arrayListOf<BaseAnalytics>()

    init {
        // The order of these calls sets the order in which every forwarding method below reaches
        // the trackers.
        addTracking(appsflyerTracking)
        addTracking(facebookTracking)
        addTracking(firebaseTracking)
        addTracking(cyvonixIDTracking)
        addTracking(passTracking)
        addTracking(adRevenueTracking)
        addTracking(cleverTapTracking)
        addTracking(thinkingDataTracking)
        // When the login type changes, store the new user and push the user profile to all trackers
        PassManager.instance.userConfig.collectWithCallback(CallbackWithScope(onSuccess = {
            if (it.getUserInfo()?.loginType != userInfo?.loginType) {
                // Example: the stored login type is null and an incoming user has a social login
                // type, so the two differ. The user is stored and a profile with user_id,
                // user_login_channel and social_user_id is sent. A later emission with the same
                // login type is skipped. If the new user info is null while the stored one had a
                // login type, userInfo is cleared and no profile is sent.
                userInfo = it.getUserInfo()
                it.getUserInfo()?.let { userInfo ->
                    val map = HashMap<String, Any?>()
                    map["user_id"] = userInfo.userId
                    map["user_login_channel"] = userInfo.loginTypeForTracking()
                    map["social_user_id"] = userInfo.socialID
                    onProfileSet(map)
                }
            }
        }), false)
    }

    private fun addTracking(tracking: BaseAnalytics) {
        // A tracker that fails isValid, such as AppsFlyer when its library class is absent, is
        // dropped without error and never receives calls.
        if (tracking.isValid()) {
            logCall("addTracking $tracking")
            trackers.add(tracking)
        }
    }

    override fun onLanguageClick(params: HashMap<String, Any?>?) {
        trackers.forEach {
            it.onLanguageClick(params)
        }
    }

    override fun onProfileChanged(profile: HashMap<String, Any?>) {
        trackers.forEach {
            it.onProfileChanged(profile)
        }
    }

    /**
     * The composite's own socket is tagged SDK, and sendToMode compares against this value.
     */
    override fun getSocketSettings(): SdkType = SdkType.SDK

    override fun stopSocket() {
        trackers.forEach {
            it.stopSocket()
        }
        // Each tracker's socket is stopped first, then this object's own. If getSocket returns
        // null, only the trackers' sockets are stopped.
        getSocket()?.stop()
    }

    /**
     * ALL describes the composite itself. The trackingTypes given to logParams, logKeyValue and
     * the other logging methods are passed to each tracker unchanged.
     */
    override fun getTrackingType(): TrackingType {
        return TrackingType.ALL
    }

    override fun logParams(params: HashMap<String, Any>, vararg trackingTypes: TrackingType) {
        trackers.forEach {
            it.logParams(params, *trackingTypes)
        }
    }

    override fun logKeyValue(
        key: String,
        value: Any?,
        vararg trackingTypes: TrackingType
    ) {
        trackers.forEach {
            it.logKeyValue(key, value, *trackingTypes)
        }
    }

    override fun logEventWithTypes(
        eventName: String?,
        params: HashMap<String, *>?,
        vararg trackingTypes: TrackingType
    ) {
        trackers.forEach {
            it.logEventWithTypes(eventName, params, *trackingTypes)
        }
    }

    override fun logBundleEvent(
        eventName: String?,
        bundle: Bundle?,
        vararg trackingTypes: TrackingType
    ) {
        trackers.forEach {
            it.logBundleEvent(eventName, bundle, *trackingTypes)
        }
    }

    override fun sendJson(jsonObject: JSONObject?) {
        trackers.forEach {
            it.sendJson(jsonObject)
        }
    }

    /**
     * Sends JSON only to trackers whose socket setting equals socketMode, even when jsonObject is
     * null. It then sends to this object's own socket only when socketMode is SDK and the JSON is
     * not null. Example: sendToMode(SdkType.SDK, json) reaches every SDK-mode tracker plus this
     * socket, while any other mode skips this socket.
     */
    fun sendToMode(socketMode: SdkType, jsonObject: JSONObject?) {
        trackers.forEach {
            if (it.getSocketSettings() == socketMode) {
                it.sendJson(jsonObject)
            }
        }
        if (socketMode == getSocketSettings() && jsonObject != null) {
            getSocket()?.sendJson(jsonObject)
        }
    }

    override fun onSupportClick(params: HashMap<String, Any?>?) {
        trackers.forEach {
            it.onSupportClick(params)
        }
    }

    /**
     * Every kept tracker gets the call. AdRevenueTracking turns it into a log entry plus an
     * AppsFlyer ad revenue report.
     */
    override fun onAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String>
    ) {
        trackers.forEach {
            it.onAdRevenue(
                monetizationNetwork,
                mediationNetwork,
                eventRevenueCurrency,
                eventRevenue,
                nonMandatory
            )
        }
    }

    /**
     * Calls onEvent directly on each tracker. For AdRevenueTracking, whose onEvent is empty, this
     * does nothing.
     */
    override fun onEvent(eventName: String, params: HashMap<String, Any>) {
        trackers.forEach {
            it.onEvent(eventName, params)
        }
    }

    override fun onPurchase(params: Bundle?, price: Double) {
        trackers.forEach {
            it.onPurchase(params, price)
        }
    }

    override fun onPurchaseWithCurrency(params: Bundle?, price: Double, currency: String) {
        trackers.forEach {
            it.onPurchaseWithCurrency(params, price, currency)
        }
    }

    override fun logLoginFlowStep(
        type: LoginType?,
        step: AnalyticsEvents.EventStep,
        params: HashMap<String, Any?>?
    ) {
        trackers.forEach {
            it.logLoginFlowStep(type, step, params)
        }
    }

    override fun onChargeRecorded(
        chargeDetails: HashMap<String, Any?>,
        items: java.util.ArrayList<HashMap<String, Any?>>
    ) {
        trackers.forEach {
            it.onChargeRecorded(chargeDetails, items)
        }
    }

    override fun onScreenView(screenName: String) {
        trackers.forEach {
            it.onScreenView(screenName)
        }
    }

    override fun onError(errorMessage: String, errorCode: Int) {
        trackers.forEach {
            it.onError(errorMessage, errorCode)
        }
    }

    /**
     * The same cleverTapID goes to every tracker, and CleverTapTracking passes it on to
     * onUserLogin.
     */
    override fun onProfileSet(profile: HashMap<String, Any?>, cleverTapID: String?) {
        trackers.forEach {
            it.onProfileSet(profile, cleverTapID)
        }
    }

    override fun onFcmRegister(fcmId: String?, register: Boolean) {
        trackers.forEach {
            it.onFcmRegister(fcmId, register)
        }
    }

    /**
     * Always true, unlike the individual trackers, whose validity depends on their library class
     * being present.
     */
    override fun isValid(): Boolean {
        return true
    }
}

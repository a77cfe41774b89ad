/*
 * Collects analytics events, merges them with per-session values and forwards them to a subclass
 * hook and, when the game has matching settings, to a socket. Each entry point first checks that
 * the requested tracking types include ALL or this tracker's own type. If so, buildParams layers a
 * timestamp, the shared session map and the caller's values, and sendLog prefixes the event name,
 * emits JSON and by default hands the result to onEvent. Values set through logParams or
 * logKeyValue live in one map guarded by synchronized blocks and are added to every later event.
 */
package vng.com.sdk.internal.core.analytic

import android.os.Bundle
import android.os.Process
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency
import java.util.UUID
import org.json.JSONObject
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.AnalyticsEvents.AuthEventType
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.AnalyticsListener
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.helper.extensions.bundleString
import vng.com.sdk.internal.core.helper.extensions.isValidateValue
import vng.com.sdk.internal.core.socket.SocketConnection

abstract class BaseAnalytics(val gameInfo: GameInfo) : AnalyticsListener {

    var userInfo: UserInfo? = null

    /**
     * Seeded once per instance with the process id and a random session id. logParams and
     * logKeyValue add to it, and buildParams copies it into each event, so these keys appear on
     * every event unless the caller's params overwrite them.
     */
    private val sessionParams = hashMapOf<String, Any?>().apply {
        put("pid", Process.myPid())
        put("session_id", UUID.randomUUID().toString())
    }
    /**
     * Declared before the init block so its null initializer runs first; a declaration placed
     * after init would reset the socket that init's getSocket call has just stored.
     */
    private var socket: SocketConnection? = null
    abstract fun getTrackingType(): TrackingType
    init {
        getSocket()?.start()
    }

    private val logTag: String
        get() = this::class.java.simpleName

    open fun getSocketSettings(): SdkType? = null

    fun getSocket(): SocketConnection? {
        // Returns the cached socket once it is built. While settings are missing it stays null, so
        // each call checks the settings again.
        if (socket!= null) return socket
        // A socket is only created when the game has settings for the returned SDK type
        val sdkType =   getSocketSettings()?.takeIf { sdkType ->
            gameInfo.getSettings(sdkType) != null
        }
        socket = sdkType?.let { SocketConnection(it) }
        return socket
    }

    private fun createDefaultParams() = HashMap<String, Any>().apply {
        put("timestamp", FlowExtensions.currentTimestamp())
    }

    /**
     * Merge order decides which value wins for a shared key: default timestamp, then session
     * params, then caller params. For example, session {session_id=s1} and caller {session_id=s2,
     * note=null} give session_id=s2. note is dropped because null values and strings failing
     * isValidateValue are skipped.
     */
    fun buildParams(params: HashMap<String, *>?): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            putAll(createDefaultParams())
        }.apply {
            synchronized(sessionParams) {
                putAll(sessionParams)
            }
        }.apply {
            putAll(
                params?.mapNotNull { param ->
                    param.value?.takeIf { it !is String || it.isValidateValue() }?.let { it ->
                        param.key to it
                    }
                }?.toMap() ?: mapOf()
            )
        }
    }

    open fun onParamsAdded(params: HashMap<String, Any>) {

    }

    /**
     * Stores the params as session values only when the call targets ALL or this tracker's type,
     * then lets subclasses react through onParamsAdded.
     */
    open fun logParams(params: HashMap<String, Any>, vararg trackingType: TrackingType = arrayOf(TrackingType.ALL)) {
        if (trackingType.contains(TrackingType.ALL) || trackingType.contains(getTrackingType())) {
            logCall("params: $params, trackingTypes: ${trackingType.joinToString(", ")}, trackingType: ${getTrackingType()}")
            synchronized(sessionParams) {
                sessionParams.putAll(params)
            }
            onParamsAdded(params)
        }
    }


    open fun logKeyValue(key: String, value: Any?, vararg trackingTypes: TrackingType = arrayOf(TrackingType.ALL)) {
        if (trackingTypes.contains(TrackingType.ALL) || trackingTypes.contains(getTrackingType())) {
            logCall("key: $key, value: $value, trackingTypes: ${trackingTypes.joinToString(", ")}, trackingType: ${getTrackingType()}")
            synchronized(sessionParams) {
                // Unlike buildParams, this stores null or unchecked values; logEventWithTypes
                // drops them later when it builds an event.
                sessionParams[key] = value
            }
            onParamAdded(key, value)
        }
    }

    open fun logBundleEvent(eventName: String?, bundle: Bundle?, vararg trackingTypes: TrackingType = arrayOf(TrackingType.ALL)) {
        if (trackingTypes.contains(TrackingType.ALL) || trackingTypes.contains(getTrackingType())) {
            // A null bundle gives null params, which buildParams treats as empty. Bundle entries
            // whose value is null are left out.
            val params = bundle?.let { bundle ->
                val map = HashMap<String, Any?>()
                for (key in bundle.keySet()) {
                    bundle.get(key)?.let {
                        map[key] = it
                    }

                }
                map
            }
            logEventWithTypes(eventName, params, trackingTypes = *trackingTypes)
        }
    }

    open fun logEventWithTypes(eventName: String?, params: HashMap<String, *>?, vararg trackingTypes: TrackingType = arrayOf(TrackingType.ALL)) {
        // index is the position of this tracker's own type, so the type passed to sendLog below is
        // this tracker's type in both branches, including when only ALL matched.
        val index = trackingTypes.indexOf(getTrackingType())
        if (trackingTypes.contains(TrackingType.ALL) || index >= 0) {
            val aParams = buildParams(params)

            // Filters again because session values can be null or invalid strings, and sendLog
            // needs non-null values.
            val resultParams = aParams.filter {
                if (it.value is String) {
                    (it.value as String).isValidateValue()
                } else {
                    true
                }
            }.mapNotNull { entry ->
                entry.value?.let { entry.key to it }
            }.toMap(HashMap<String, Any>())

            sendLog(
                eventName, resultParams, if (index in 0..trackingTypes.lastIndex) trackingTypes[index] else getTrackingType()
            )
        }
    }

    fun trackEventNoParams(eventName: String?, vararg analyticType: TrackingType = arrayOf(TrackingType.ALL)) {
        // An empty map still yields the timestamp and session params on the event.
        logEventWithTypes(eventName, HashMap<String, Any?>(), trackingTypes = *analyticType)
    }

    fun trackEnumEvent(
        eventName: AuthEventType?, params: HashMap<String, *>?, vararg analyticType: TrackingType = arrayOf(TrackingType.ALL)
    ) {
        logEventWithTypes(eventName?.value, params, trackingTypes = *analyticType)
    }

    fun trackEnumNoParams(
        eventName: AuthEventType?, vararg analyticType: TrackingType = arrayOf(TrackingType.ALL)
    ) {
        logEventWithTypes(eventName?.value, HashMap<String, Any?>(), trackingTypes = *analyticType)
    }

    fun trackEnumBundleEvent(
        eventName: AuthEventType?, bundle: Bundle?, vararg analyticType: TrackingType = arrayOf(TrackingType.ALL)
    ) {
        logBundleEvent(eventName?.value, bundle, trackingTypes = *analyticType)
    }

    abstract class EventCallback {
        abstract fun onEventSent(eventName: String)
    }


    open fun sendJson(jsonObject: JSONObject?) {
        jsonObject?.let {
            getSocket()?.sendJson(jsonObject)
        }
    }

    open fun stopSocket() {
        getSocket()?.stop()
    }

    /**
     * The default callback passes to onEvent the same map that receives EventType, so subclasses
     * see that key too.
     */
    fun sendLog(eventName: String?, params: HashMap<String, Any>, trackType: TrackingType, sendLog: EventCallback = object: EventCallback() {
        override fun onEventSent(eventName: String) {
            onEvent(eventName, params)
        }
    }) {
        try {
            // With a prefix "p_" and event "login", the name becomes "p_login"; without a prefix,
            // the raw name is used.
            val fullEventName = trackType.prefix?.let {
                StringBuilder(it).append(eventName).toString()
            } ?: eventName

            val paramsForSend: HashMap<String, Any> = params ?: HashMap()

            // Writes into the passed map itself, not into a copy.
            paramsForSend["EventType"] = fullEventName.toString()

            // A null or blank name is only logged as a warning; nothing is sent and the callback
            // is skipped.
            if (fullEventName != null && fullEventName.trim().isNotEmpty()) {
                val paramsLog = StringBuilder("\n\t\t")
                paramsForSend.forEach { (k, v) ->
                    paramsLog.append("- ").append(k).append(": ").append(v).append("\n\t\t")
                }
                logCall("SEND_EVENT: ${getTrackingType().name()}\n\tEventName: $fullEventName\n\tparams: $paramsLog")
                sendJson(paramsForSend.bundleString())
                sendLog.onEventSent(fullEventName)
            }  else {
                Logger2.w(message = "$logTag  can't send because eventName is empty")
            }
        } catch (error: Throwable) {
            FlowExtensions.handleError(error)
        }
    }

    fun logCall(vararg params: Any?) {
        // Frame 0 is logCall itself, so frame 1 names the method that called it.
        Logger2.log(logTag, Throwable().stackTrace[1].methodName + "\n" + params.joinToString(", "))
    }

    //<editor-fold desc="EVENTS">
    override fun onScreenView(screenName: String) {}

    /**
     * These listener callbacks do nothing here; subclasses override the ones they handle.
     */
    override fun onError(errorMessage: String, errorCode: Int) {}

    override fun onAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String>
    ) {
    }

    open fun onParamAdded(key: String, values: Any?) {}

    override fun onPurchase(params: Bundle?, price: Double) {
    }

    override fun onPurchaseWithCurrency(params: Bundle?, purchaseAmount: Double, currency: String) {
    }

    /**
     * Receives each event that sendLog actually sends, with its full name and params that include
     * EventType.
     */
    abstract fun onEvent(eventName: String, params: HashMap<String, Any>)

    override fun onFcmRegister(fcmId: String?, register: Boolean) {

    }

    override fun onSupportClick(params: HashMap<String, Any?>?) {
    }

    override fun onProfileSet(profile: HashMap<String, Any?>, cleverTapID: String?) {
    }

    override fun onChargeRecorded(chargeDetails: HashMap<String, Any?>, items: ArrayList<HashMap<String, Any?>>) {
    }

    override fun logLoginFlowStep(
        loginType: LoginType?,
        step: EventStep,
        params: HashMap<String, Any?>?
    ) {
    }

    override fun onLanguageClick(params: HashMap<String, Any?>?) {

    }

    override fun onProfileChanged(profile: HashMap<String, Any?>) {
    }
    //</editor-fold>
}

/*
 * Sends SDK events to AppsFlyer. onEvent forwards the name and parameters to the shared
 * AppsFlyerLib instance, with an AppsFlyerLogCallback that logs the result. The tracker counts as
 * valid only when AppsFlyerLib can be loaded at runtime. The login-screen hooks map language
 * clicks, support clicks and login flow steps onto fixed auth event types through trackEnumEvent.
 */
package vng.com.sdk.internal.core.analytic

import android.content.Context
import com.appsflyer.AppsFlyerLib
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.AnalyticsEvents
import vng.com.sdk.internal.AppContext
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType

@Singleton
class AppsFlyerTracking @Inject constructor(
    @AppContext private val appContext: Context, gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

    override fun onEvent(eventName: String, params: HashMap<String, Any>) {
        AppsFlyerLib.getInstance()
            .logEvent(appContext, eventName, params, AppsFlyerLogCallback(eventName))
    }

    override fun isValid(): Boolean {
        return ClassAvailability.isAvailable("com.appsflyer.AppsFlyerLib")
    }

    override fun getTrackingType(): TrackingType {
        return TrackingType.APPSFLYER()
    }

    override fun onLanguageClick(params: HashMap<String, Any?>?) {
        trackEnumEvent(AnalyticsEvents.AuthEventType.SDK_CLICK_LOGIN_LANGUAGE, params)
    }

    override fun onSupportClick(params: HashMap<String, Any?>?) {
        trackEnumEvent(AnalyticsEvents.AuthEventType.SDK_CLICK_LOGIN_SUPPORT, params)
    }

    /**
     * type and step are not used, so every login step reaches AppsFlyer as the same SDK_LOGIN_FLOW
     * event, told apart only by params.
     */
    override fun logLoginFlowStep(
        type: LoginType?,
        step: AnalyticsEvents.EventStep,
        params: HashMap<String, Any?>?
    ) {
        trackEnumEvent(AnalyticsEvents.AuthEventType.SDK_LOGIN_FLOW, params)
    }
}

/*
 * Maps sign-in screen activity to AuthEventType events under the VNGGAMESID tracking type and
 * forwards them to GgAnalytics. Session metadata goes to the injected UserService. The base class
 * sendLog calls back into onEvent here, and both onEvent and onParamsAdded pass on only string
 * values that satisfy isValidateValue. Events reach GgAnalytics only when isValid finds that class
 * by name.
 */
package vng.com.sdk.internal.core.analytic

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.analytics.GgAnalytics
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.AnalyticsEvents.AuthEventType
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.UserService
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.isValidateValue

@Singleton
class SignInAnalytics @Inject constructor(private val iPlatform: UserService, gameInfo: GameInfo) : BaseAnalytics(gameInfo) {
    override fun getTrackingType(): TrackingType = TrackingType.VNGGAMESID()
    /**
     * The class is looked up by name; when it is absent, onEvent sends nothing.
     */
    override fun isValid(): Boolean =
        ClassAvailability.isAvailable("vn.com.quadeno.gg.ggsigninsdk.analytics.GgAnalytics")

    //<editor-fold desc="EVENTS">
    override fun logLoginFlowStep(loginType: LoginType?, step: EventStep, params: HashMap<String, Any?>?) {
        // Only SHOW_VIEW and CLICK produce an event. Any other step, or a CLICK with a null or
        // unmapped login type, logs nothing.
        val eventType = when(step) {
            EventStep.SHOW_VIEW -> {
                AuthEventType.SDK_LOGIN_FORM_SHOWN
            }

            EventStep.CLICK -> {
                when (loginType) {
                    LoginType.GGID -> { AuthEventType.SDK_CLICK_GGID_LOGIN_BTN }
                    LoginType.ZINGID -> { AuthEventType.SDK_CLICK_ZING_LOGIN_BTN }
                    LoginType.FACEBOOK -> { AuthEventType.SDK_CLICK_FB_LOGIN_BTN }
                    LoginType.GOOGLE -> { AuthEventType.SDK_CLICK_GOOGLE_LOGIN_BTN }
                    LoginType.APPLE -> { AuthEventType.SDK_CLICK_APPLE_LOGIN_BTN }
                    LoginType.GUEST -> { AuthEventType.SDK_CLICK_GUEST_LOGIN_BTN }
                    else -> null
                }
            }

            else -> null
        }
        eventType?.let {
            // Sent with the default tracking types, so the base class always accepts it and fills
            // params from the timestamp and session values.
            trackEnumNoParams(it)
        }
    }

    override fun onSupportClick(params: HashMap<String, Any?>?) {
        // The params argument is ignored; the event carries only the default and session params.
        trackEventNoParams(AuthEventType.SDK_CLICK_SUPPORT_BTN.value)
    }

    override fun onLanguageClick(params: HashMap<String, Any?>?) {
        trackEventNoParams(AuthEventType.SDK_CLICK_LANGUAGE_BTN.value)
    }
    //</editor-fold>

    override fun onParamsAdded(params: HashMap<String, Any>) {
        // Only valid string values are passed on
        val resultParams = params.filter {
            // Non-string values are dropped rather than converted, so a value such as 5 never
            // reaches setMetadata.
            if (it.value is String) {
                (it.value as String).isValidateValue()
            } else {
                false
            }
        }.mapNotNull {
            it.key to it.value as String
        }.toMap(HashMap<String, String>())

        // Runs after the base class has stored the params in the session map, and only when the
        // call matched this tracker's type.
        iPlatform.setMetadata(resultParams)
    }

    override fun onEvent(eventName: String, params: HashMap<String, Any>) {
        // Because buildParams merged in the session map, the Int pid is dropped here, while
        // session_id and EventType pass through if they satisfy isValidateValue.
        if (isValid()) {
            val filteredParams = HashMap<String, String>()
            // Only valid string values are passed on
            params?.filter {
                if (it.value is String) {
                    (it.value as String).isValidateValue()
                } else {
                    false
                }
            }?.mapNotNull {
                it.key to it.value as String
            }?.toMap(filteredParams)
            GgAnalytics.logEvent(eventName, filteredParams)
        }
    }
}

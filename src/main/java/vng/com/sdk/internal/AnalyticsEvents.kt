/*
 * Collects the fixed names and values the SDK's trackers send, as enums whose value or label is
 * the text sent. EventStep orders a login into four steps, from showing the view to the platform's
 * end. Flow lets flows from different enums share a label property. The typealias exposes
 * EventStep at package level.
 */
package vng.com.sdk.internal

/**
 * Names and values of the SDK's own analytics events (login flow, use-case tracking).
 */
object AnalyticsEvents {

    /** Events of the sign-in flow; [value] is the event name sent to the trackers. */
    enum class AuthEventType(val value: String) {
        /**
         * These strings are sent as the event names, so changing one changes what the trackers
         * receive.
         */
        SDK_LOGIN_FLOW("sdk_login_flow"),
        SDK_LOGIN_FORM_SHOWN("sdk_login_form_shown"),
        SDK_AUTH_RECEIVE_SUCCESS("sdk_auth_receive_success"),
        SDK_AUTH_RECEIVE_FAILURE("sdk_auth_receive_failure"),
        SDK_CLICK_GGID_LOGIN_BTN("sdk_click_ggid_login_btn"),
        SDK_CLICK_ZING_LOGIN_BTN("sdk_click_zing_login_btn"),
        SDK_CLICK_FB_LOGIN_BTN("sdk_click_fb_login_btn"),
        SDK_CLICK_GOOGLE_LOGIN_BTN("sdk_click_google_login_btn"),
        SDK_CLICK_APPLE_LOGIN_BTN("sdk_click_apple_login_btn"),
        SDK_CLICK_GUEST_LOGIN_BTN("sdk_click_guest_login_btn"),
        SDK_CLICK_SUPPORT_BTN("sdk_click_support_btn"),
        SDK_CLICK_LANGUAGE_BTN("sdk_click_language_btn"),
        SDK_CLICK_LOGIN_SUPPORT("sdk_click_login_support"),
        SDK_CLICK_LOGIN_LANGUAGE("sdk_click_login_language")
    }

    /** Steps of a login; [value] is the step's order, [label] its name in tracking params. */
    enum class EventStep(val value: Int, val label: String) {
        /**
         * Values run 1..4 in login order; for example, CLICK is 2, following SHOW_VIEW at 1.
         */
        SHOW_VIEW(1, "show_view"),
        CLICK(2, "click"),
        START_PLATFORM(3, "start_platform"),
        END_PLATFORM(4, "end_platform")
    }

    /** The flow a login belongs to, sent as `flow`. */
    interface Flow {
        val label: String
    }

    /** The flows the social handlers start. */
    enum class Flow2(override val label: String) : Flow {
        CREATE_USER("create_user"),
        UPDATE_USER("update_user")
    }

    /** Whether a model came from the server; [value] is sent as `remote`. */
    enum class Origin(val value: Boolean) {
        LOCAL(false),
        REMOTE(true)
    }

    /**
     * Action words sent with a tracked use case: its start, end or cancel.
     */
    enum class TrackingAction(val value: String) {
        START("start"),
        END("end"),
        CANCEL("cancel")
    }

    /**
     * Final states in the past tense; CANCELED is a status, distinct from the action CANCEL.
     */
    enum class TrackingStatus(val value: String) {
        SUCCESS("success"),
        FAILED("failed"),
        CANCELED("canceled")
    }
}

/** The login step under the name DefaultSocial imports. */
typealias EventStep = AnalyticsEvents.EventStep

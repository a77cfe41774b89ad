/*
 * Singleton state for one login attempt: a random run id, the flow, the login mode and the owning
 * activity. Changes are mirrored to Firebase tracking as key-value pairs. The expected order is
 * refreshRuid and attachActivity when a login starts, collectTrackingParams for each event, and
 * clearSession when the owning activity ends.
 */
package vng.com.sdk.internal

import android.app.Activity
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.enums.LoginType

@Singleton
class LoginSession @Inject constructor() {

    var ruid: String? = null
        private set

    /**
     * Only a non-null flow is logged on assignment, so setting it to null leaves the tracked value
     * as it was.
     */
    var flow: AnalyticsEvents.Flow? = null
        set(value) {
            field = value
            value?.let {
                PassManager.getComponent()
                    .getTracking()
                    .logKeyValue("flow", it, TrackingType.FIREBASE())
            }
        }

    var loginMode: LoginMode? = null

    var activity: Activity? = null
        private set

    /**
     * Each call replaces the id with a new random UUID and logs it, so events after the call group
     * under the new id.
     */
    fun refreshRuid() {
        ruid = UUID.randomUUID().toString()
        ruid?.let {
            PassManager.getComponent()
                .getTracking()
                .logKeyValue("ruid", it, TrackingType.FIREBASE())
        }
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun clearSession(session: Activity) {
        // Returns early unless the given activity is the one attached, so an older screen
        // finishing cannot wipe a session another activity now owns.
        if (session != this@LoginSession.activity) return
        this@LoginSession.ruid = null
        this@LoginSession.flow = null
        this@LoginSession.loginMode = null
        this@LoginSession.activity = null
        // The flow setter skips null, so every key, flow included, is cleared here explicitly.
        PassManager.getComponent()
            .getTracking()
            .apply {
                logKeyValue("ruid", null, TrackingType.FIREBASE())
                logKeyValue("step", null, TrackingType.FIREBASE())
                logKeyValue("flow", null, TrackingType.FIREBASE())
                logKeyValue("login_method", null, TrackingType.FIREBASE())
                logKeyValue("login_channel", null, TrackingType.FIREBASE())
            }
    }

    /**
     * Returns only the non-null values as event parameters and also pushes all five keys to
     * tracking, where null clears a key.
     */
    fun collectTrackingParams(
        loginType: LoginType? = null,
        step: AnalyticsEvents.EventStep? = null
    ): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            ruid?.let { put("ruid", it) }
            step?.let { put("step", it.label) }
            flow?.let { put("flow", it.label) }
            loginMode?.let { put("login_method", it.value) }
            // REGISTER is reported under EMAIL's value, so a sign-up and an email login share a
            // channel; other types pass through unchanged.
            loginType?.let { channel ->
                val mappedChannel = when (channel) {
                    LoginType.PROTECT_ACCOUNT -> LoginType.PROTECT_ACCOUNT.value
                    LoginType.REGISTER -> LoginType.EMAIL.value
                    else -> channel.value
                }
                put("login_channel", mappedChannel)
            }
            // These pushes go out on every call, so a step absent from this call clears the
            // tracked step.
            PassManager.getComponent()
                .getTracking()
                .apply {
                    logKeyValue("ruid", ruid, TrackingType.FIREBASE())
                    logKeyValue("step", step?.label, TrackingType.FIREBASE())
                    logKeyValue("flow", this@LoginSession.flow?.label, TrackingType.FIREBASE())
                    logKeyValue("login_method", loginMode?.value, TrackingType.FIREBASE())
                    logKeyValue("login_channel", loginType?.value, TrackingType.FIREBASE())
                }
        }
    }
}

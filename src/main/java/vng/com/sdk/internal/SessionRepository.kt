package vng.com.sdk.internal

import android.app.Activity
import javax.inject.Inject

/**
 * The login session: a fresh ruid per login, cleared when its screen goes.
 */
class SessionRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var loginSession: LoginSession

    fun start(activity: Activity) {
        loginSession.attachActivity(activity)
        loginSession.refreshRuid()
    }

    fun clear(activity: Activity) {
        loginSession.clearSession(activity)
    }
}

package vng.com.sdk.internal

import android.app.Activity
import javax.inject.Inject

/**
 * Starts a login session on a screen (new ruid) and clears it when that screen is done.
 */
class SessionUseCase @Inject constructor() {

    @Inject
    lateinit var sessionRepository: SessionRepository

    fun start(activity: Activity) {
        sessionRepository.start(activity)
    }

    fun end(activity: Activity) {
        sessionRepository.clear(activity)
    }
}

/*
 * Callback for the pending-reward check; the failure message may be null.
 */
package vng.com.sdk.core.interfaces

/** Whether a reward is waiting for the player, or why that could not be checked. */
interface CheckHasRewardListener {
    fun onError(message: String?)

    fun onSuccess(has: Boolean)
}

/*
 * Single-answer callback with no failure path, so it only reports a Boolean.
 */
package vng.com.sdk.core.interfaces

/** Whether the quick-login screen shows the play-as-guest button. */
interface CheckVisibilityQuickLoginAsGuestListener {
    fun onResult(isVisible: Boolean)
}

/*
 * Callback pair; onError may come with a null error.
 */
package vng.com.sdk.core.interfaces

/** The player's notification page was closed, or could not be shown. */
interface UserNotificationListener {
    fun onClose()

    fun onError(error: Error?)
}

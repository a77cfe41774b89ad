/*
 * Generic over the result type T, so each social call chooses its own success payload.
 */
package vng.com.sdk.core.interfaces

/** Result of a social-network call: its value, a failure message, or the player's cancel. */
interface SocialListener<T> {
    fun onSuccess(result: T)

    fun onFail(message: String)

    fun onCancel()
}

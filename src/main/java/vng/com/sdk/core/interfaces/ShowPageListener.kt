/*
 * Callback pair shared by page and web-view openings; the error may be null.
 */
package vng.com.sdk.core.interfaces

/** A page or web view was closed (onComplete) or could not be shown. */
interface ShowPageListener {
    fun onComplete()

    fun onError(error: Error?)
}

/*
 * A single success-only callback; it has no way to report a failed start.
 */
package vng.com.sdk.core.interfaces

/** The SDK has started and its other calls may be used. */
interface InitListener {
    fun onComplete()
}

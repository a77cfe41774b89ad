/*
 * Callback for the support screen; unlike most listeners here, its error is never null.
 */
package vng.com.sdk.core.interfaces

/** Outcome of the customer-support screen. */
interface CustomerSupportListener {
    fun onComplete()

    fun onError(error: Error)
}

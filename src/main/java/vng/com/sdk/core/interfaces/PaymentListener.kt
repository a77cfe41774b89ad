/*
 * Four-outcome purchase callback; only onFail carries text, and that text may be null.
 */
package vng.com.sdk.core.interfaces

/** Outcome of a purchase. onProcessing: paid, but not yet confirmed by the payment server. */
interface PaymentListener {
    fun onCancel()

    fun onFail(error: String?)

    fun onProcessing()

    fun onSuccess()
}

/*
 * Callback pair; success carries no data, failure a possibly null error.
 */
package vng.com.sdk.core.interfaces

/** Outcome of linking (securing) the current account. */
interface SecureAccountListener {
    fun onSuccess()

    fun onFail(error: Error?)
}

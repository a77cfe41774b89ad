/*
 * Callback for the binding check: onResult carries the answer, onFail a possibly null error.
 */
package vng.com.sdk.core.interfaces

/** Whether the current account is bound to a login channel, or why that could not be checked. */
interface CheckUserBindingAccountListener {
    fun onResult(isBound: Boolean)

    fun onFail(error: Error?)
}

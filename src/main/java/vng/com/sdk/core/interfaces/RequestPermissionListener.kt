/*
 * Callback pair; a failure always carries a non-null code and message.
 */
package vng.com.sdk.core.interfaces

/** Outcome of a runtime-permission request: all granted, or an error code and message. */
interface RequestPermissionListener {
    fun onSuccess()

    fun onFailed(errorCode: Int, errorMessage: String)
}

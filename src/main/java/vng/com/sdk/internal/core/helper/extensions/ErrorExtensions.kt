/*
 * Thin extension wrappers that send a throwable to FlowExtensions to be logged.
 */
package vng.com.sdk.internal.core.helper.extensions

/**
 * Writes the error to the SDK's log (see [FlowExtensions.logError]).
 */
fun Throwable.logError() {
    FlowExtensions.logError(this)
}

fun Throwable.logException() {
    FlowExtensions.logError(this)
}

/**
 * Reports an error that is caught instead of thrown.
 */
fun Throwable.handleException() {
    // handleError only logs, so this does the same as logError.
    FlowExtensions.handleError(this)
}

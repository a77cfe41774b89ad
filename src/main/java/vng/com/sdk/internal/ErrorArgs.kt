/*
 * Holds the one string that fills an error message's %s; by default it is CLIENT's value, CL.
 */
package vng.com.sdk.internal

/**
 * What an [ErrorCode] message is filled with: the source of the error, an [ErrorCategory] code, an
 * [ErrorCategory.ErrorSource] or a login channel name.
 */
class ErrorArgs(val source: String = ErrorCategory.ErrorSource.CLIENT.value) {
    constructor(source: ErrorCategory.ErrorSource) : this(source.value)
}

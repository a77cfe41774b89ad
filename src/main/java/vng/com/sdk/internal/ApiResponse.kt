/*
 * Defines what a parsed server answer offers: its code, message, success test, payload and error.
 * defaultMessage turns an empty message into null.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.ApiError

/**
 * A parsed server answer: its code and message, whether it succeeded, and its payload or error.
 */
interface ApiResponse<T> {
    val code: Int

    val message: String

    fun isSuccess(): Boolean

    /**
     * Nullable, so even a successful answer may carry no payload.
     */
    fun getData(): T?

    fun getError(): ApiError

    /**
     * The server's own message, or null when it sent none.
     */
    fun defaultMessage(): String? = message.ifEmpty { null }
}

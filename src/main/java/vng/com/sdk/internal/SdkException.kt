package vng.com.sdk.internal

/**
 * Message-only throwable; it adds no cause or code.
 */
internal class SdkException(override val message: String) : Throwable(message)

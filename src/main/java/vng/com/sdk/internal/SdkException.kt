/*
 * A Throwable whose message is required and non-null, overriding the nullable base property.
 */
package vng.com.sdk.internal

class SdkException(override val message: String) : Throwable(message)

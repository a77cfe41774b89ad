/*
 * Holds one internal compile-time integer constant, NUMBER, equal to 13.
 */
package vng.com.sdk.internal

internal object SdkConstants {
    const val NUMBER = 13
}

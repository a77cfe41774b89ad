/*
 * Holds a single internal compile-time integer constant named errorCode.
 */
package vng.com.sdk.internal

internal object Constants2 {
    const val errorCode = 7002
}

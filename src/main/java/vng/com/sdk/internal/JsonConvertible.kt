/*
 * Contract for objects that can serialise themselves to a JSON string.
 */
package vng.com.sdk.internal

interface JsonConvertible {
    fun toJson(): String
}

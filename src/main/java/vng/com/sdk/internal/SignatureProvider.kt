/*
 * Interface of string-producing functions over string arrays and over a single string.
 */
package vng.com.sdk.internal

interface SignatureProvider {
    fun a(data: Array<String?>): String
    fun b(nothing: Array<String>): String
    fun c(data: Array<String>): String
    fun d(nothing: Array<String>): String
    fun prt(nothing: String): String
}

/*
 * Single callback with no failure path; the output is never null.
 */
package vng.com.sdk.core.interfaces

/** The translated text. */
interface TranslateListener {
    fun onComplete(output: String)
}

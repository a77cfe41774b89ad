/*
 * Puts one text helper in an object, and @JvmStatic lets Java callers reach it as a static method.
 */
package vng.com.sdk.internal.core.helper.extensions

import java.text.Normalizer

object StringExtensions {

    /**
     * Trimmed and in Unicode NFC form, so the same text typed on different keyboards compares
     * equal; null stays null.
     */
    @JvmStatic
    fun normalize(text: String?): String? =
        text?.let { Normalizer.normalize(it, Normalizer.Form.NFC).trim() }
}

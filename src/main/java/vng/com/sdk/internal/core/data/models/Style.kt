/*
 * Holds colors as hex strings from JSON and turns each into an Android color int, with a fixed
 * fallback color when parsing fails.
 */
package vng.com.sdk.internal.core.data.models

import android.graphics.Color

import com.google.gson.annotations.SerializedName

import vng.com.sdk.internal.core.helper.extensions.handleException

open class Style constructor(
    @SerializedName("background_color")
    var backgroundColor: String = "#ffffff",
    @SerializedName("text_color")
    var textColor: String = "#000000",
    @SerializedName("border_color")
    var borderColor: String = "#ffffff"
) : ModelInfoImpl() {
    // Returns 0 when the string is not a valid color.
    private fun String.parseColor(): Int {
        return try {
            Color.parseColor(this)
        } catch (e: Exception) {
            e.handleException()
            0
        }
    }

    /**
     * A string that parses to 0, such as "#00000000", also takes the fallback, because 0 is the
     * failure marker.
     */
    fun getBackgroundColorValue(): Int {
        return backgroundColor.parseColor().takeIf { it != 0 } ?: Color.WHITE
    }

    fun getTextColorValue(): Int {
        return textColor.parseColor().takeIf { it != 0 } ?: Color.BLACK
    }

    /**
     * Falls back to black, unlike its white default string.
     */
    fun getBorderColorValue(): Int {
        return borderColor.parseColor().takeIf { it != 0 } ?: Color.BLACK
    }
}

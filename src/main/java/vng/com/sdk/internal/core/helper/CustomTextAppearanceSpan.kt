/*
 * Extends TextAppearanceSpan so that the appearance's font family is also loaded as one of the
 * app's font resources. The font is applied in both updateDrawState and updateMeasureState, so
 * measuring and drawing use the same typeface.
 */
package vng.com.sdk.internal.core.helper

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TextAppearanceSpan

import androidx.core.content.res.ResourcesCompat

import vng.com.sdk.internal.core.helper.extensions.logException

class CustomTextAppearanceSpan(private val context: Context, appearance: Int) :
    TextAppearanceSpan(context, appearance) {

    private fun applyFont(paint: Paint) {
        getFamily()?.let { family ->
            if (family.trim().isNotEmpty()) {
                // A family without an extension (e.g. a system family) has nothing to strip
                val dotIndex = family.indexOf(".", startIndex = 0)
                // Example: "res/font/roboto_bold.ttf" has its first dot before "ttf", so source is
                // ".ttf" and name becomes "roboto_bold".
                val source = if (dotIndex >= 0) family.substring(dotIndex, family.length) else ""
                val name = family.replace("res/font/", "").replace(source, "")
                // A name with no font resource gives identifier 0, and the lookup then fails into
                // the catch, which logs and leaves the paint unchanged.
                val paintTypeFace: Typeface? = try {
                    ResourcesCompat.getFont(
                        context,
                        context.resources.getIdentifier(name, "font", context.packageName)
                    )
                } catch (e: Exception) {
                    e.logException()
                    null
                }
                paintTypeFace?.let {
                    val oldStyle = paint.typeface?.style ?: 0
                    // Keeps the style bits the paint asked for that the new font lacks. Example:
                    // old BOLD_ITALIC (3) with a NORMAL font (0) gives 3, so both fake bold and
                    // skew are applied.
                    val fakeStyle: Int = oldStyle and paintTypeFace.style.inv()

                    if ((fakeStyle and Typeface.BOLD) != 0) {
                        paint.isFakeBoldText = true
                    }
                    if ((fakeStyle and Typeface.ITALIC) != 0) {
                        // A negative skew slants glyphs to the right, which simulates italic.
                        paint.textSkewX = -0.25f
                    }
                    paint.typeface = paintTypeFace
                }
            }
        }
    }

    override fun updateDrawState(ds: TextPaint?) {
        // super runs first so that the loaded font replaces whatever typeface the base span set.
        super.updateDrawState(ds)
        ds?.let {
            applyFont(it)
        }
    }

    override fun updateMeasureState(ds: TextPaint) {
        super.updateMeasureState(ds)
        applyFont(ds)
    }
}

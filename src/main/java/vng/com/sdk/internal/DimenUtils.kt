/*
 * Uses the system display density and rounds to the nearest pixel; for example, 10 dp at density
 * 2.625 gives 26.
 */
package vng.com.sdk.internal

import android.content.res.Resources
import kotlin.math.roundToInt

object DimenUtils {
    /** [dp] density-independent pixels in pixels of this device's screen, rounded. */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}

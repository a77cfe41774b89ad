/*
 * Builds the SDK's dialog frame as a vertical LinearLayout whose first child is the inflated title
 * layout.
 */
package vng.com.sdk.internal.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import vng.com.sdk.internal.LayoutBackgroundBinding

/**
 * The SDK's dialog frame: a vertical layout with its title (binding.tvTitle) on top; the views
 * given in a layout file follow below the title.
 */
class SDKLayoutBackground @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding: LayoutBackgroundBinding

    init {
        orientation = VERTICAL
        // This runs in the constructor and attaches to this layout, so the title is added before
        // any child from a layout file and stays on top.
        binding = LayoutBackgroundBinding.inflate(LayoutInflater.from(context), this)
    }
}

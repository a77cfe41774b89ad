/*
 * Builds a floating event button: a main button that toggles its expanded state, a row of child
 * buttons, one per visible entry with an icon URL, and a way to place the whole view over an
 * activity. setData must run before show: it draws the main button from a bundled drawable, sets
 * margins on the child row equal to the main button's size plus buttonMargin, then adds each child
 * button and starts a LoadChildIconJob for its URL off the main thread. show picks the gravity
 * from an EventButtonPosition.
 */
package vng.com.sdk.internal.core.ui.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.core.enums.EventButtonPosition
import vng.com.sdk.internal.EventButtonBinding
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.DimenUtils
import vng.com.sdk.internal.core.data.models.EventButtonData
import vng.com.sdk.internal.core.helper.extensions.fromDrawableToBitmap

internal class EventButtonView : CoordinatorLayout {

    /**
     * Inflated in the constructor with this view as parent, so the layout's views live inside this
     * CoordinatorLayout.
     */
    val binding: EventButtonBinding

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context, attrs, defStyle
    ) {
        binding = EventButtonBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setData(data: EventButtonData) {
        // The main and child buttons all use this size for their bitmaps, customSize and
        // maxImageSize.
        val mainButtonSize =
            context.resources.getDimension(R.dimen.sdk_vng_event_button).toInt()
        val buttonMargin = DimenUtils.dpToPx(3)

        val result = runCatching {
            ContextCompat.getDrawable(context, R.drawable.sdk_button_vng)?.fromDrawableToBitmap(
                mainButtonSize,
                mainButtonSize
            )
        }
        val mainLogo = result.getOrNull()
        // If getDrawable returns null without throwing, this setup is skipped but the button stays
        // shown; only a thrown exception hides it below.
        if (result.isSuccess && mainLogo != null) {
            binding.fabEventButton.run {
                // Set the image size limit on the button's internal impl through reflection
                val impl = ClassAvailability.getFieldValue(FloatingActionButton::class.java, "impl", this)
                if (impl != null) {
                    ClassAvailability.setFieldValue(impl.javaClass, "maxImageSize", impl, mainButtonSize)
                }
                customSize = mainButtonSize
                // Each tap flips the expanded state.
                setOnClickListener {
                    setExpanded(!isExpanded())
                }
                setImageBitmap(mainLogo)
                setChildView(binding.lltChild)
                setExpanded(false, 0L)
            }
        }

        if (result.isFailure) binding.fabEventButton.hide()

        (binding.lltChild.layoutParams as? MarginLayoutParams)?.leftMargin =
            mainButtonSize + buttonMargin
        (binding.lltChild.layoutParams as? MarginLayoutParams)?.rightMargin =
            mainButtonSize + buttonMargin

        // Hidden entries are dropped, and of the rest only those whose iconUrl has non-blank text
        // get a button; for example, an iconUrl of "  " is skipped.
        data.children.filter { it.isVisible }.sortedWith(ChildOrderComparator()).forEach {
            val iconUrl = it.iconUrl
            if (iconUrl != null && iconUrl.trim().isNotEmpty()) {
                val childView = FloatingActionButton(context)
                childView.run {
                    // Set the image size limit on the button and on its internal impl through reflection
                    ClassAvailability.setFieldValue(FloatingActionButton::class.java, "maxImageSize", childView, mainButtonSize)
                    val impl = ClassAvailability.getFieldValue(FloatingActionButton::class.java, "impl", this)
                    if (impl != null) {
                        ClassAvailability.setFieldValue(impl.javaClass, "maxImageSize", impl, mainButtonSize)
                    }
                    // Sets the bundled web drawable first; if loading it throws or gives null, no
                    // image is set here.
                    runCatching {
                        ContextCompat.getDrawable(context, R.drawable.sdk_button_web)
                            ?.fromDrawableToBitmap(
                                mainButtonSize,
                                mainButtonSize,
                            )
                    }.getOrNull()?.let {
                        setImageBitmap(it)
                    }
                    customSize = mainButtonSize
                    // an image button: its entry's name labels it
                    contentDescription = it.name
                    // The listener's parameter is named _ so that it inside still refers to the
                    // child entry from forEach, not the clicked view.
                    setOnClickListener { _ ->
                        it.handleClick {}
                    }
                }
                val params = MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = buttonMargin
                params.rightMargin = buttonMargin
                binding.lltChild.addView(childView, params)
                // The coroutine runs on the IO dispatcher in a new scope not tied to this view, so
                // it is not cancelled when the view goes away.
                CoroutineScope(Dispatchers.IO).launch {
                    LoadChildIconJob(iconUrl, mainButtonSize, childView)
                }
            }
        }
    }

    /**
     * Puts this view over [activity]'s content at [position] (the top left corner when none is
     * given).
     */
    fun show(activity: Activity, position: EventButtonPosition?) {
        // A null position falls back to TOP_LEFT; the when is an expression with no else, so every
        // EventButtonPosition constant must have a branch here for the code to compile.
        val gravity = when (position ?: EventButtonPosition.TOP_LEFT) {
            EventButtonPosition.TOP_LEFT -> Gravity.TOP or Gravity.START
            EventButtonPosition.TOP_CENTER -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            EventButtonPosition.TOP_RIGHT -> Gravity.TOP or Gravity.END
            EventButtonPosition.RIGHT_CENTER -> Gravity.CENTER_VERTICAL or Gravity.END
            EventButtonPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
            EventButtonPosition.BOTTOM_CENTER -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            EventButtonPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
            EventButtonPosition.LEFT_CENTER -> Gravity.CENTER_VERTICAL or Gravity.START
        }
        // If the activity has no content view nothing is added; calling show again while this view
        // still has a parent makes addView throw.
        activity.findViewById<ViewGroup>(android.R.id.content)?.addView(
            this,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity)
        )
    }
}

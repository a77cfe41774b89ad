/*
 * Ties a child view's visibility to the button's expanded state. Every setExpanded call, and
 * setChildView, goes through showChild, which either jumps straight to the end state or fades
 * alpha over a duration.
 */
package vng.com.sdk.internal.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A floating button that opens and closes a child view (the event button's row of entries):
 * expanded shows the child, collapsed hides it, fading over the given duration.
 */
class ExpandableFloatingActionButton : FloatingActionButton {

    private var childView: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The view shown while expanded; it takes the current state at once.
     */
    fun setChildView(view: View) {
        childView = view
        // A duration of 0 applies the current state without a fade; for example, collapsed means
        // alpha 0 and GONE at once.
        showChild(isExpanded, 0L)
    }

    override fun setExpanded(expanded: Boolean): Boolean = setExpanded(expanded, DEFAULT_DURATION_MS)

    /**
     * Sets the state and shows or hides the child over [duration] ms (0: at once). Returns
     * whether the state changed.
     */
    fun setExpanded(expanded: Boolean, duration: Long): Boolean {
        val changed = super.setExpanded(expanded)
        // This runs even when the state did not change, so repeating the same state still snaps or
        // fades the child to match it.
        showChild(expanded, duration)
        return changed
    }

    private fun showChild(expanded: Boolean, duration: Long) {
        val child = childView ?: return
        // Stops a running fade so that a collapse's end action cannot hide the child after it is
        // expanded again. The new fade starts from the alpha already reached, for example 0.4.
        child.animate().cancel()
        if (duration <= 0L) {
            child.alpha = if (expanded) 1f else 0f
            child.visibility = if (expanded) View.VISIBLE else View.GONE
            return
        }
        if (expanded) {
            child.visibility = View.VISIBLE
            // The child is made visible first so the fade-in can be seen; no end action is
            // attached to this fade.
            child.animate().alpha(1f).setDuration(duration).withEndAction(null).start()
        } else {
            child.animate().alpha(0f).setDuration(duration).withEndAction {
                child.visibility = View.GONE
            }.start()
        }
    }

    private companion object {
        const val DEFAULT_DURATION_MS = 200L
    }
}

/*
 * A builder for a styled CharSequence. create starts it with one part, append adds more parts in
 * order, and build lays the parts end to end with at most one span per part. Each span covers
 * exactly its own part's characters, so styles do not spread to neighbouring parts.
 */
package vng.com.sdk.internal.core.helper.spannableStringUtil

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

/**
 * Joins [SpannableLinkItem]s into one styled text: each item's text in turn, underlined and/or
 * clickable as its [SpannableBuilder] says. Clickable parts use the text view's link colour, so
 * the view needs a LinkMovementMethod.
 */
class SpannableStringUtils private constructor() {

    /**
     * Parts are kept in append order. Each build starts a new SpannableStringBuilder, so building
     * twice gives two equal texts.
     */
    private val items = arrayListOf<SpannableLinkItem>()

    interface SpannableClickListener {
        fun onClick(text: String)
    }

    fun append(item: SpannableLinkItem): SpannableStringUtils {
        items.add(item)
        return this
    }

    fun build(): CharSequence {
        val result = SpannableStringBuilder()
        for (item in items) {
            val part = item.builder
            val start = result.length
            result.append(part.text)
            val end = result.length
            val listener = part.clickListener
            // A clickable part gets only a LinkSpan, which draws its own underline choice; an
            // UnderlineSpan is added only to parts that are not clickable.
            if (listener != null) {
                result.setSpan(LinkSpan(part.text, part.isUnderline, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (part.isUnderline) {
                result.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return result
    }

    private class LinkSpan(
        private val text: String,
        private val underline: Boolean,
        private val listener: SpannableClickListener
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The listener receives the part's text, so one listener can serve several parts.
            listener.onClick(text)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the link colour and an underline, and the underline is then set to the
            // part's own choice.
            super.updateDrawState(ds)
            ds.isUnderlineText = underline
        }
    }

    companion object {
        /**
         * Starts a text with [first] as its first part. Colours and fonts come from the text view
         * that shows it, so [context] is not needed for styling.
         */
        @Suppress("UNUSED_PARAMETER")
        fun create(context: Context, first: SpannableLinkItem): SpannableStringUtils {
            return SpannableStringUtils().append(first)
        }
    }
}

/*
 * A fluent, mutable description of one text part. It is created only through from and is read by
 * SpannableStringUtils.build when the text is assembled.
 */
package vng.com.sdk.internal.core.helper.spannableStringUtil

/**
 * One part of a [SpannableStringUtils] text: its words, whether they are underlined and what a tap
 * on them does.
 */
class SpannableBuilder private constructor(val text: String) {

    var isUnderline: Boolean = false
        private set

    var clickListener: SpannableStringUtils.SpannableClickListener? = null
        private set

    /**
     * Both setters return this so calls can chain. build copies the values into its spans, so
     * changes made afterwards do not alter text that was already built.
     */
    fun underline(underline: Boolean): SpannableBuilder {
        isUnderline = underline
        return this
    }

    fun setClickListener(listener: SpannableStringUtils.SpannableClickListener?): SpannableBuilder {
        clickListener = listener
        return this
    }

    companion object {
        fun from(text: String): SpannableBuilder = SpannableBuilder(text)
    }
}

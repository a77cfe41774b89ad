package vng.com.sdk.internal

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 * Rejects any input that does not fully match the given pattern.
 */
internal class PatternInputFilter(private val pattern: Pattern): InputFilter {

    /**
     * UNICODE_CASE has an effect only when CASE_INSENSITIVE is also set, so the match stays
     * case-sensitive.
     */
    constructor(pattern: String): this(Pattern.compile(pattern, Pattern.UNICODE_CASE))

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Only the inserted text (source) is tested, and it must match in full. A mismatch returns
        // "" and blocks the edit, while null keeps the input as typed.
        return if (!pattern.matcher(source).matches()) {
            ""
        } else null
    }
}

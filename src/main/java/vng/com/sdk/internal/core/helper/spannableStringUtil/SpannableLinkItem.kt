package vng.com.sdk.internal.core.helper.spannableStringUtil

/**
 * A part handed to [SpannableStringUtils.create] or [SpannableStringUtils.append].
 */
class SpannableLinkItem(val builder: SpannableBuilder)

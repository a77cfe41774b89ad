/*
 * Null-tolerant String checks plus the sign-up form validators. Each validator returns null when
 * the input is acceptable, or else the message to show. Emptiness is checked first, so an empty
 * field gets the "please enter" message before any format rule is applied. Password hashing goes
 * through CryptoHelper's signer with the password as its single value.
 */
package vng.com.sdk.internal.core.helper.extensions

import java.util.Locale
import vng.com.sdk.internal.core.helper.lib352.CryptoHelper

/**
 * True for text with at least one non-blank character.
 */
fun String?.hasText(): Boolean = !this.isNullOrBlank()

/**
 * Only null and "" count as empty here, so "  " is not empty, unlike for hasText.
 */
fun String?.isEmptyText(): Boolean = this.isNullOrEmpty()

fun String?.isNotEmptyText(): Boolean = !this.isNullOrEmpty()

fun String?.isNotNullOrBlank(): Boolean = !this.isNullOrBlank()

fun String?.nullOrEmpty(): Boolean = this.isNullOrEmpty()

fun String?.trimmed(): String? = this?.trim()

/**
 * A value worth sending to a tracker: has text and is not the text "null".
 */
fun String?.isValidateValue(): Boolean = hasText() && !this.equals("null", ignoreCase = true)

/**
 * An id that can be used: it has text.
 */
val String?.isValid: Boolean
    get() = hasText()

/**
 * "true", "1", "yes" and "on" (any case, surrounding blanks ignored) are true; anything else false.
 */
fun String?.toBooleanValue(): Boolean =
    this?.trim()?.lowercase(Locale.ROOT) in setOf("true", "1", "yes", "on")

/**
 * Lower-case hex MD5 of the UTF-8 text (the signer's digest of this one value); passwords are
 * sent and signed in this form only.
 */
fun String.hashPassword(): String = CryptoHelper.sign(this)

/**
 * The password as the secure-account request sends it: its [hashPassword] form.
 */
fun encodePassword(password: String): String = password.hashPassword()

/**
 * The pattern is anchored at both ends, so the whole name must match: "abc_12" passes, while
 * "abc12" (5 characters) and "my name" (a space) fail.
 */
private val USER_NAME_PATTERN = Regex("^[a-zA-Z0-9_.]{6,24}$")

/**
 * Null when the user name is usable (6 to 24 letters, digits, '_' or '.'), else the message to
 * show.
 */
fun String?.validateUserName(): String? = when {
    this.isNullOrBlank() -> "Please enter your user name"
    !USER_NAME_PATTERN.matches(this) -> "User name must be 6-24 characters of letters, digits, '_' or '.'"
    else -> null
}

/**
 * Null when the password is usable (6 to 32 characters, no spaces), else the message to show.
 */
fun String?.validatePassword(): String? = when {
    this.isNullOrEmpty() -> "Please enter your password"
    // Length is counted in UTF-16 chars, so "abc12" (5) gets this message. Six spaces pass this
    // rule and fail the next one.
    this.length !in 6..32 -> "Password must be 6-32 characters"
    this.any { it.isWhitespace() } -> "Password must not contain spaces"
    else -> null
}

/**
 * Null when this confirmation equals [password], else the message to show.
 */
fun String?.validateConfirmPassword(password: String?): String? = when {
    this.isNullOrEmpty() -> "Please confirm your password"
    // The match is exact and case-sensitive with no trimming, so "Abc123" and "abc123 " both
    // differ from "abc123".
    this != password -> "Passwords do not match"
    else -> null
}

/*
 * Names each login channel with a number and a display name, and turns text or a number from
 * callers back into a channel. Gson reads and writes a channel by its SerializedName, and
 * errorArgs wraps the display name for error messages.
 */
package vng.com.sdk.internal.core.enums

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.ErrorArgs

/**
 * Login channels of the SDK.
 *
 * [value] is the channel's number: the id Unity's directLogin uses (1 Facebook, 3 Google, 4 ZingID,
 * 5 Guest, 7 Apple, 8 Email, 10 GGID, 11 phone), the `loginChannel` reported to the game, and the
 * channel sent in logs and tracking (`login_channel`, `type`/`accType` as `<value>_<country>`,
 * e.g. "3_VN"). [typeName] is the display name, also the JSON name of the constant but for the
 * phone's "PH" (as in SocialType).
 */
enum class LoginType(val value: Int, val typeName: String) {
    @SerializedName("Unknown")
    UNKNOWN(0, "Unknown"),

    @SerializedName("Facebook")
    FACEBOOK(1, "Facebook"),

    @SerializedName("Zalo")
    ZALO(2, "Zalo"),

    /**
     * Constants are not in number order (4 comes before 3); lookups match value, so the order of
     * declaration does not decide any result.
     */
    @SerializedName("ZingID")
    ZINGID(4, "ZingID"),

    @SerializedName("Google")
    GOOGLE(3, "Google"),

    @SerializedName("Email")
    EMAIL(8, "Email"),

    @SerializedName("Guest")
    GUEST(5, "Guest"),

    @SerializedName("Instagram")
    INSTAGRAM(6, "Instagram"),

    @SerializedName("Apple")
    APPLE(7, "Apple"),

    @SerializedName("Ciam")
    CIAM(9, "Ciam"),

    @SerializedName("GGID")
    GGID(10, "GGID"),

    /**
     * JSON uses "PH", while typeName and the name lookup in fromValue use "Phone".
     */
    @SerializedName("PH")
    VGA_PHONE(11, "Phone"),

    @SerializedName("ProtectAccount")
    PROTECT_ACCOUNT(12, "ProtectAccount"),

    @SerializedName("Register")
    REGISTER(13, "Register");

    /** Names this channel in error messages. */
    val errorArgs: ErrorArgs
        get() = ErrorArgs(typeName)

    companion object {
        /**
         * Reads a channel given as text: its number ("3"), its constant or display name (any case),
         * or the sign-in library's method name (ZING, GG, PHONE_NUMBER, ...); null for null or an
         * unknown text.
         */
        fun fromValue(value: String?): LoginType? {
            if (value == null) return null
            // Only this numeric path trims the text: " 3 " gives GOOGLE, and a number no channel
            // has, such as "99", gives null without trying the name rules.
            value.trim().toIntOrNull()?.let { number -> return values().firstOrNull { it.value == number } }
            // Matches the constant name or display name, ignoring case, so "vga_phone" and "phone"
            // both give VGA_PHONE.
            values().firstOrNull { it.name.equals(value, true) || it.typeName.equals(value, true) }?.let { return it }
            return when (value.uppercase()) {
                "ZING" -> ZINGID
                "GG" -> GGID
                "PHONE_NUMBER" -> VGA_PHONE
                else -> null
            }
        }

        /** The channel with this number; UNKNOWN for an unknown one. */
        fun fromValue(value: Int): LoginType {
            // 0 and any unused number, such as 14, both give UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}

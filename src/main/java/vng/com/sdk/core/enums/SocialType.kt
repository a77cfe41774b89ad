/*
 * Maps public social login names to internal LoginType values. Gson reads and writes each constant
 * under the name in its SerializedName annotation.
 */
package vng.com.sdk.core.enums

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.enums.LoginType

enum class SocialType(internal val loginType: LoginType) {

    @SerializedName("Unknown")
    UNKNOWN(LoginType.UNKNOWN),

    @SerializedName("Facebook")
    FACEBOOK(LoginType.FACEBOOK),

    @SerializedName("Zalo")
    ZALO(LoginType.ZALO),

    @SerializedName("ZingID")
    ZINGID(LoginType.ZINGID),

    @SerializedName("Google")
    GOOGLE(LoginType.GOOGLE),

    @SerializedName("Email")
    EMAIL(LoginType.EMAIL),

    @SerializedName("Guest")
    GUEST(LoginType.GUEST),

    @SerializedName("Instagram")
    INSTAGRAM(LoginType.INSTAGRAM),

    @SerializedName("Apple")
    APPLE(LoginType.APPLE),

    @SerializedName("Ciam")
    CIAM(LoginType.CIAM),

    @SerializedName("GGID")
    GGID(LoginType.GGID),

    /**
     * The serialized name PH, the constant name PHONE and the wrapped VGA_PHONE all differ, so
     * renaming any one of them does not change the others.
     */
    @SerializedName("PH")
    PHONE(LoginType.VGA_PHONE);

    companion object {

        /**
         * Scans the constants in declaration order and returns the first one that wraps the given
         * type. A login type that no constant wraps falls back to UNKNOWN.
         */
        internal fun createFromLoginType(loginType: LoginType): SocialType {
            SocialType.values().forEach {
                if (it.loginType == loginType) {
                    return it
                }
            }
            return SocialType.UNKNOWN
        }
    }
}

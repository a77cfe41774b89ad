/*
 * Legacy subclass of the newer UserInfo that adds three fields excluded from Gson through
 * GsonSkip. It also maps the current PASS user back to this type.
 */
package vng.com.gtsdk.core.model

import vng.com.sdk.PASS
import vng.com.sdk.internal.GsonSkip

@Deprecated("UserInfo will be remove", ReplaceWith("UserInfo", "vng.com.sdk.core.data.models"))
class UserInfo : vng.com.sdk.core.data.models.UserInfo() {
    @GsonSkip
    @JvmField
    var lastupdateSession: Long = 0L
    @GsonSkip
    @JvmField
    var socialId: String? = null
    @GsonSkip
    @JvmField
    var type: Int = 0

    companion object {
        /**
         * Returns null when PASS has no current user; otherwise toOldUserInfo converts that user.
         */
        fun currentUser(): vng.com.gtsdk.core.model.UserInfo? = PASS.getCurrentUserInfo()?.toOldUserInfo()
    }

    fun getLoginCodeType(): String {
        return loginCodeType()
    }

    /**
     * Returns loginCountryType(), not loginCodeType().
     */
    fun getLoginType(): String {
        return loginCountryType()
    }
}

/*
 * Keeps the signed-in account as one mutable object. The constructor takes the server's fields,
 * and further fields are filled as login proceeds. copy2 merges a second copy in without
 * overwriting what is already held, and toOldUserInfo converts to the deprecated gtsdk model. The
 * login-type helpers all derive their text from loginType.value.
 */
package vng.com.sdk.core.data.models

import vng.com.sdk.core.enums.Store
import vng.com.sdk.internal.core.data.models.GGIDAuthInfo
import vng.com.sdk.internal.core.enums.LoginType

/**
 * The signed-in account as the SDK keeps it and hands it to the game.
 *
 * The constructor takes the server's names (UserInfoResponse): [socialId], [sessionToken] and
 * [lsRegisterExtInfo] fill [socialID], [sessionId] and [registerExtInfoList].
 */
open class UserInfo(
    var userId: String? = null,
    socialId: String? = null,
    sessionToken: String? = null,
    var sdkCountry: String? = null,
    var tokenLauncher: String? = null,
    var email: String? = null,
    var showResetPassAfterLogin: Boolean = true,
    lsRegisterExtInfo: List<Any>? = null,
    var isSecureAccountStatus: Boolean = true,
) {
    /**
     * These are plain properties initialised from constructor parameters, so the server's names
     * exist only as parameters and are not kept as properties.
     */
    var socialID: String? = socialId
    var sessionId: String? = sessionToken
    var registerExtInfoList: List<Any>? = lsRegisterExtInfo

    var openId: String? = null
    var displayName: String? = null
    var oauthen: String? = null
    var tokenForBusiness: String? = null
    var avatarUrl: String? = null

    /** Milliseconds of the last session refresh; 0 before the first login. */
    var lastUpdateSession: Long = 0L

    /** True when the account is bound (protected), false for a guest account. */
    var map: Boolean = false

    /**
     * Stays UNKNOWN until a login sets it; copy2 treats UNKNOWN as unset.
     */
    var loginType: LoginType = LoginType.UNKNOWN
    var ggAuthInfo: GGIDAuthInfo? = null
    var store: Store = Store.GOOGLE

    /** The numeric login channel (1 Facebook, 3 Google, 4 ZingID, 5 Guest, 7 Apple, 8 Email, 10 GGID, 11 Phone). */
    fun loginType(): Int = loginType.value

    /** The channel as tracking and logs name it: its number as text, e.g. "1". */
    fun loginTypeForTracking(): String = loginType.value.toString()

    /** [loginTypeForTracking] under the name the deprecated gtsdk model reads. */
    fun loginCodeType(): String = loginTypeForTracking()

    /** The channel number joined to the account's country, e.g. "1_VN". */
    fun loginCountryType(): String = "${loginType.value}_$sdkCountry"

    /**
     * Merges [info] into this account: every text or object this one lacks (null or empty) is
     * taken from [info], an UNKNOWN login type and an unset session time too; a bound account stays
     * bound. What this account already holds is kept.
     */
    fun copy2(info: UserInfo) {
        // Empty strings count as missing, so an empty userId is replaced even when info.userId is
        // null, which leaves this field null.
        if (userId.isNullOrEmpty()) userId = info.userId
        if (socialID.isNullOrEmpty()) socialID = info.socialID
        if (sessionId.isNullOrEmpty()) sessionId = info.sessionId
        if (sdkCountry.isNullOrEmpty()) sdkCountry = info.sdkCountry
        if (tokenLauncher.isNullOrEmpty()) tokenLauncher = info.tokenLauncher
        if (email.isNullOrEmpty()) email = info.email
        // The list gets only a null check, so an empty list is kept and not replaced.
        if (registerExtInfoList == null) registerExtInfoList = info.registerExtInfoList
        if (openId.isNullOrEmpty()) openId = info.openId
        if (displayName.isNullOrEmpty()) displayName = info.displayName
        if (oauthen.isNullOrEmpty()) oauthen = info.oauthen
        if (tokenForBusiness.isNullOrEmpty()) tokenForBusiness = info.tokenForBusiness
        if (avatarUrl.isNullOrEmpty()) avatarUrl = info.avatarUrl
        // 0 marks a session that was never refreshed. For example, 0 here and 5000 in info gives
        // 5000; 3000 here stays 3000.
        if (lastUpdateSession == 0L) lastUpdateSession = info.lastUpdateSession
        if (loginType == LoginType.UNKNOWN) loginType = info.loginType
        if (ggAuthInfo == null) ggAuthInfo = info.ggAuthInfo
        // The OR keeps a bound account bound: true stays true whatever info holds, and false takes
        // info's value.
        map = map || info.map
    }

    /** The same account as the deprecated gtsdk model, with its old fields filled in. */
    fun toOldUserInfo(): vng.com.gtsdk.core.model.UserInfo =
        vng.com.gtsdk.core.model.UserInfo().also {
            // The old model's copy2 runs first. The assignments that follow then set these fields
            // from this account unconditionally.
            it.copy2(this)
            it.showResetPassAfterLogin = showResetPassAfterLogin
            it.isSecureAccountStatus = isSecureAccountStatus
            it.store = store
            it.lastupdateSession = lastUpdateSession
            it.socialId = socialID
            // type takes the numeric channel from loginType(), e.g. 1 for Facebook.
            it.type = loginType()
        }
}

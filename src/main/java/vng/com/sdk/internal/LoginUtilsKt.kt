/*
 * Top-level login-flow helpers: extension functions that report a chosen login type to a
 * provider's listener, open the default screen in whichever host is present, compare configured
 * sign-in credentials with the SDK's manifest meta-data, and copy user info, plus several flags
 * that return constants.
 */
package vng.com.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.getMetaDataString
import vng.com.sdk.internal.core.helper.extensions.isEmptyText
import vng.com.sdk.internal.core.helper.extensions.isNotEmptyText
import vng.com.sdk.internal.core.social.AppleSocial
import vng.com.sdk.internal.core.social.EmailSocial
import vng.com.sdk.internal.core.ui.base.BaseActivity
import vng.com.sdk.internal.core.ui.base.BaseFragment

val loginTypes = arrayOf(LoginType.EMAIL, LoginType.GGID, LoginType.VGA_PHONE)

fun EmailSocial.sendLoginTypeFromSocial(
    activity: FragmentActivity,
    fragment: Fragment?,
    loginType: LoginType
) {
    // Only the login type is set on the SocialUserInfo, and nothing is sent when no listener is
    // attached.
    listener?.onSocialUserInfo(SocialUserInfo(loginType = loginType))
}

fun AppleSocial.openDefaultScreen(
    activity: FragmentActivity,
    fragment: Fragment?,
) {
    // A non-null fragment takes priority: if it is not a BaseFragment nothing opens, and the
    // activity is not tried as a fallback.
    if (fragment != null) {
        (fragment as? BaseFragment<*, *>)?.apply {
            openFragment(DefaultFragment())
        }
    } else {
        (activity as? BaseActivity<*, *>)?.apply {
            openFragment(DefaultFragment())
        }
    }
}

// Checks the configured social credentials against the SDK's manifest meta-data
internal fun GgidSocial.validateGoogleConfig(): Pair<Boolean, String> {
    val googleAppId = social?.appId
    val googleClientToken = social?.clientToken
    val googleClientId =
        PassManager.instance.contextSDK.getMetaDataString("vn.com.quadeno.gg.ggsigninsdk.appId")
    val googleClientIdToken =
        PassManager.instance.contextSDK.getMetaDataString("vn.com.quadeno.gg.ggsigninsdk.clientToken")
    var message = ""
    // A mismatch counts only when the manifest value is non-empty, so a missing meta-data entry
    // passes. The app ID is checked first and only one message is kept; for example, when both app
    // IDs and tokens differ, only the appId message is returned.
    if (googleAppId != googleClientId && googleClientId.isNotEmptyText()) {
        message = "vn.com.quadeno.gg.ggsigninsdk.appId incorrect"
    } else if (googleClientToken != googleClientIdToken && googleClientIdToken.isNotEmptyText()) {
        message = "vn.com.quadeno.gg.ggsigninsdk.clientToken incorrect"
    }
    // The Boolean is true only when no mismatch was found; on failure the pair is false plus the
    // message naming the incorrect key.
    return Pair(message.isEmptyText(), message)
}

internal fun GgidSocial.sendSocialLoginType(loginType: LoginType) {
    listener?.onSocialUserInfo(SocialUserInfo(loginType = loginType))
}

fun LoginTypeHost.sendLoginType(loginType: LoginType) {
    listener?.onSocialUserInfo(SocialUserInfo(loginType = loginType))
}

fun UserInfo.copyUserInfo(info: UserInfo) {
    copy2(info)
}

fun isFeatureEnabled(): Boolean = true

fun UserInfo.isUserInfoValid(): Boolean = true

fun isFeatureDisabled(): Boolean = false

fun getNullVoid(): Void? = null

fun getNullVoidAlt(): Void? = null

fun isAlwaysEnabled(): Boolean = true

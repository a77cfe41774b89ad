/*
 * Callback interface for social login events. Six methods have no body and must be implemented:
 * user info updates, login failure, cancellation, social user info, social user received and
 * friends list. The rest default to doing nothing.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.enums.LoginType

interface SocialListener2 {
    fun onFriendIdsReceived(friendIDsList: MutableList<String>) {}
    fun onUserInfoUpdated(userInfo: UserInfo, isUpdate: Boolean)
    fun onIdsReceived(result: MutableList<String>) {}
    fun onResult(result: Any) {}
    fun onLoginFailed(loginType: LoginType?, message: String?)
    fun onRefreshFailed(loginType: LoginType, message: String) {}
    fun onCancelled(loginType: LoginType?, message: String?)
    fun onRegisterFailed(loginType: LoginType?, message: String?) {}
    fun onLogoutFailed(loginType: LoginType, message: String) {}
    fun onSocialError(loginType: LoginType?, message: String?) {}
    /**
     * GgidSocial calls this after its login flow, with only the login type set.
     */
    fun onSocialUserInfo(userSocial: SocialUserInfo?)
    fun onSocialUserReceived(userSocial: SocialUserInfo?)
    fun onFriendsList(friendsList: List<SocialUserInfo>?)
    fun onUnlinkFailed(loginType: LoginType, message: String) {}
}

/*
 * Adapts the SDK's many social callbacks onto the game's three-way SocialListener. Every
 * successful callback goes to success, every failure goes to fail, and a cancel goes straight to
 * onCancel. Each of the three then runs onAnswered once, after the game's listener returns.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.interfaces.SocialListener
import vng.com.sdk.internal.core.enums.LoginType

/**
 * Hands a social handler's answer to the game's [listener]: a profile, a friend list, a list of
 * ids or a share result is its success, a cancel its cancel, and every failure its failure with
 * the handler's message. [onAnswered] runs after each answer (the social screen closes with it).
 */
@Suppress("UNCHECKED_CAST")
class SocialResultListener<T>(private val listener: SocialListener<T>) : SocialListener2 {

    /**
     * Set by the caller after construction; null means nothing extra runs. If the game's listener
     * throws, it is skipped.
     */
    var onAnswered: (() -> Unit)? = null

    private fun success(result: Any) {
        // The cast is unchecked because T is erased, so a payload of the wrong type fails only
        // where the game uses it as T.
        listener.onSuccess(result as T)
        onAnswered?.invoke()
    }

    private fun fail(message: String?) {
        // A null handler message reaches the game as an empty string.
        listener.onFail(message ?: "")
        onAnswered?.invoke()
    }

    override fun onSocialUserInfo(userSocial: SocialUserInfo?) {
        if (userSocial == null) fail("No social profile") else success(userSocial)
    }

    override fun onSocialUserReceived(userSocial: SocialUserInfo?) = onSocialUserInfo(userSocial)

    /**
     * A null list is a success with an empty list, not a failure as a null profile is.
     */
    override fun onFriendsList(friendsList: List<SocialUserInfo>?) = success(friendsList.orEmpty())

    override fun onFriendIdsReceived(friendIDsList: MutableList<String>) = success(friendIDsList)

    override fun onIdsReceived(result: MutableList<String>) = success(result)

    override fun onResult(result: Any) = success(result)

    /** A login's answer; the social calls get none. */
    override fun onUserInfoUpdated(userInfo: UserInfo, isUpdate: Boolean) {
    }

    override fun onCancelled(loginType: LoginType?, message: String?) {
        listener.onCancel()
        onAnswered?.invoke()
    }

    override fun onLoginFailed(loginType: LoginType?, message: String?) = fail(message)

    override fun onRefreshFailed(loginType: LoginType, message: String) = fail(message)

    override fun onRegisterFailed(loginType: LoginType?, message: String?) = fail(message)

    override fun onLogoutFailed(loginType: LoginType, message: String) = fail(message)

    override fun onSocialError(loginType: LoginType?, message: String?) = fail(message)

    override fun onUnlinkFailed(loginType: LoginType, message: String) = fail(message)
}

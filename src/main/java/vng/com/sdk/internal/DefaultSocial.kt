/*
 * Acts as the fallback social handler for a social type that has no dedicated support. The type is
 * set through setSocialType, and every user-facing action answers by calling the listener's
 * onRefreshFailed with a "<TYPE> is not supported!" message. Its status methods always report a
 * logged-in state and ask to skip updates, so callers move straight to the failure path. Being a
 * singleton, the selected type is shared by all users of the instance until it is set again.
 */
package vng.com.sdk.internal

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.internal.EventStep
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.social.BaseSocialHandler

@Singleton
internal class DefaultSocial @Inject constructor(
) : BaseSocialHandler() {

    /**
     * Stays null until setSocialType is called. A null value makes getSocialType return UNKNOWN,
     * so the message reads "UNKNOWN is not supported!".
     */
    private var socialType: SocialType? = null

    override fun getSocialType(): SocialType = socialType ?: SocialType.UNKNOWN

    fun setSocialType(socialType: SocialType?) {
        this.socialType = socialType
    }

    /**
     * Unlike getSocialType, this returns null when no type was selected, so callers can tell the
     * unset case apart.
     */
    fun getSelectedSocialType(): SocialType? = socialType

    /**
     * The parent's finish logic runs first, and only then is the failure reported to the listener.
     */
    override fun onLoginFlowFinished(activity: FragmentActivity) {
        super.onLoginFlowFinished(activity)
        listener?.onRefreshFailed(
            loginType,
            "${getSocialType().name} is not supported!"
        )
    }

    override fun onShareToSocial(activity: FragmentActivity) {
        listener?.onRefreshFailed(
            loginType,
            "${getSocialType().name} is not supported!"
        )
    }

    override fun onGetProfile(activity: FragmentActivity) {
        listener?.onRefreshFailed(
            loginType,
            "${getSocialType().name} is not supported!"
        )
    }

    override fun onGetFriends(activity: FragmentActivity) {
        listener?.onRefreshFailed(
            loginType,
            "${getSocialType().name} is not supported!"
        )
    }

    override fun onInviteFriends(activity: FragmentActivity) {
        listener?.onRefreshFailed(
            loginType,
            "${getSocialType().name} is not supported!"
        )
    }


    /**
     * Intentionally ignores incoming profile data, since nothing is stored for this handler.
     */
    override fun onUserInfoReceived(userInfo: UserInfo?) {
    }

    /**
     * Always reports logged in with an empty message, matching isLoggedIn.
     */
    override fun getLoginStatus(): Pair<Boolean, String?> = true to ""

    override fun isLoggedIn(): Boolean = true

    override fun shouldSkipUpdate(): Boolean = true

    /**
     * Runs the parent's session update before reporting the type as unsupported.
     */
    override fun updateSession(activity: FragmentActivity, userInfo: UserInfo) {
        super.updateSession(activity, userInfo)
        listener?.onRefreshFailed(
            loginType,
            "${getSocialType().name} is not supported!"
        )
    }

    /**
     * No tracking step exists for an unsupported type, so both tracking getters return null.
     */
    override fun getTrackingInfo(): EventStep? = null

    override fun getSocialTracking(): EventStep? = null
}

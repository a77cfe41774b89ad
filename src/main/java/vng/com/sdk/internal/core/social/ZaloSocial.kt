/*
 * Handles the Zalo channel without any sign-in of its own. The base flow still runs, and every
 * later step answers with the same not-supported text through onRefreshFailed. No tracking steps
 * are given and no login state is kept.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.AnalyticsEvents.EventStep

/**
 * Zalo: neither a Zalo SDK nor a Zalo provider of the sign-in platform is available, so a new Zalo
 * login and every Zalo action are reported as not supported, the way DefaultSocial reports them.
 * A Zalo user already stored is still reused by the base flow.
 */
@Singleton
class ZaloSocial @Inject constructor() : BaseSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.ZALO

    override fun getTrackingInfo(): EventStep? = null

    override fun getSocialTracking(): EventStep? = null

    /**
     * Reported as unavailable, with "ZALO is not supported!" as the reason.
     */
    override fun getLoginStatus(): Pair<Boolean, String?> = false to notSupportedMessage()

    /**
     * Always false, since nothing here signs in.
     */
    override fun isLoggedIn(): Boolean = false

    /**
     * Nothing to clear on sign-out.
     */
    override fun onUserInfoReceived(userInfo: UserInfo?) {
    }

    override fun onLoginFlowFinished(activity: FragmentActivity) {
        // The base flow runs first and can still reuse a stored Zalo user; the not-supported
        // message is sent after it returns either way.
        super.onLoginFlowFinished(activity)
        listener?.onRefreshFailed(loginType, notSupportedMessage())
    }

    override fun onGetProfile(activity: FragmentActivity) {
        listener?.onRefreshFailed(loginType, notSupportedMessage())
    }

    override fun onGetFriends(activity: FragmentActivity) {
        listener?.onRefreshFailed(loginType, notSupportedMessage())
    }

    override fun onInviteFriends(activity: FragmentActivity) {
        listener?.onRefreshFailed(loginType, notSupportedMessage())
    }

    override fun onShareToSocial(activity: FragmentActivity) {
        listener?.onRefreshFailed(loginType, notSupportedMessage())
    }

    private fun notSupportedMessage() = "${getSocialType().name} is not supported!"
}

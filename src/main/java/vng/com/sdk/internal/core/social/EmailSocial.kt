/*
 * An e-mail login handler with no outside session of its own. It reports no tracking steps, its
 * status is a success with empty text, and it never counts as logged in. Its login flow ends by
 * opening the e-mail login screen.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.login.email.EmailLoginFragment

/**
 * Email login: an e-mail account stored on this device is reused by the base flow; any other signs
 * in with its password on the SDK's e-mail login screen, against the account server.
 */
@Singleton
class EmailSocial @Inject constructor() : BaseSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.EMAIL

    override fun getTrackingInfo(): EventStep? = null

    override fun getSocialTracking(): EventStep? = null

    override fun getLoginStatus(): Pair<Boolean, String?> = true to ""

    override fun isLoggedIn(): Boolean = false

    override fun onUserInfoReceived(userInfo: UserInfo?) = Unit

    /**
     * Opens the e-mail login screen in the login mode of the screen that asked.
     */
    override fun onLoginFlowFinished(activity: FragmentActivity) {
        // Works only when the handler's current fragment is a BaseFragment; otherwise nothing
        // opens. The new screen gets the caller's arguments object, so it sees the same login
        // mode.
        val from = fragment as? BaseFragment<*, *> ?: return
        from.openFragment(EmailLoginFragment().apply { arguments = from.arguments })
    }
}

/*
 * A guest handler. It gives the platform sign-in a guest configuration and, at the end of the
 * login flow, chooses between the platform's quick login and the guest screen.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.GuestAuthConfiguration
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.login.guest.GuestLoginFragment

/**
 * Guest login: in quick login the platform signs in this device's guest, making one the first
 * time; from the login form the guest login screen asks first and plays as guest from there. A
 * guest stored on this device is reused by the base flow.
 */
@Singleton
class GuestSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.GUEST

    override fun authConfiguration(): AuthConfiguration = GuestAuthConfiguration()

    override fun onLoginFlowFinished(activity: FragmentActivity) {
        // QuickLogin hands off to the platform flow. Every other mode opens GuestLoginFragment,
        // but only when the current fragment is a BaseFragment; no arguments are passed to the new
        // screen.
        if (loginMode is LoginMode.QuickLogin) {
            super.onLoginFlowFinished(activity)
        } else {
            (fragment as? BaseFragment<*, *>)?.openFragment(GuestLoginFragment())
        }
    }
}

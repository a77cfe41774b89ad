/*
 * Provides the GGID social handler as an injection singleton that always reports itself logged in
 * and returns no tracking events. Its login check compares the app id and client token in the
 * configured social settings with the matching manifest metadata. After the base login flow
 * finishes, it hands the listener a SocialUserInfo that carries only the current login type.
 */
package vng.com.sdk.internal

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.helper.extensions.getMetaData
import vng.com.sdk.internal.core.social.BaseSocialHandler

@Singleton
internal class GgidSocial @Inject constructor(): BaseSocialHandler() {
    override fun isLoggedIn() = true
    override fun onUserInfoReceived(userInfo: UserInfo?) = Unit

    // Compares the configured app id and client token with the values declared in the manifest metadata.
    override fun getLoginStatus(): Pair<Boolean, String> {
        // An empty message means success; the first mismatch found fills it, and the app id is
        // checked before the token.
        var message = ""
        val appId = social?.appId
        val clientToken = social?.clientToken
        val appIdGgid =
            PassManager.instance.contextSDK.getMetaData("vn.com.quadeno.gg.ggsigninsdk.appId") as String?
        val clientTokenGgid =
            PassManager.instance.contextSDK.getMetaData("vn.com.quadeno.gg.ggsigninsdk.clientToken") as String?
        if (appId != appIdGgid && !appIdGgid.isNullOrEmpty()) {
            message = "vn.com.quadeno.gg.ggsigninsdk.appId incorrect"
        } else if (clientToken != clientTokenGgid && !clientTokenGgid.isNullOrEmpty()) {
            message = "vn.com.quadeno.gg.ggsigninsdk.clientToken incorrect"
        }
        return Pair(message.isEmpty(), message)
    }

    override fun getSocialTracking(): AnalyticsEvents.EventStep? {
        return null
    }

    override fun getTrackingInfo(): AnalyticsEvents.EventStep? {
        return null
    }

    override fun getSocialType(): SocialType = SocialType.GGID

    override fun onLoginFlowFinished(activity: FragmentActivity) {
        super.onLoginFlowFinished(activity)
        listener?.onSocialUserInfo(SocialUserInfo(loginType = loginType))
    }
}

/*
 * A social handler that only shares. onShareToSocial reads the SocialAction set on the base
 * handler and picks a story or feed intent from its ShareType. It sends that intent to the
 * Instagram package and reports success or error to the listener. Every other action goes through
 * notSupported, which reports through onRefreshFailed. Tracking steps are null, so this channel
 * logs no analytics steps.
 */
package vng.com.sdk.internal

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.ShareType
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.core.social.BaseSocialHandler
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

/**
 * Instagram shares a local image to a story or to the feed through the Instagram app. Instagram is
 * no login channel: login and the other actions are reported as not supported.
 */
@Singleton
class InstagramSocial @Inject constructor() : BaseSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.INSTAGRAM

    override fun getTrackingInfo(): EventStep? = null

    override fun getSocialTracking(): EventStep? = null

    /**
     * Always true with an empty message, so the login-status check never reports a problem for
     * this handler.
     */
    override fun getLoginStatus(): Pair<Boolean, String?> = true to ""

    override fun isLoggedIn(): Boolean = false

    /**
     * Received user info is ignored; this handler keeps no user state.
     */
    override fun onUserInfoReceived(userInfo: UserInfo?) {
    }

    /**
     * The base handling runs first, then the listener is told that login is not supported.
     */
    override fun onLoginFlowFinished(activity: FragmentActivity) {
        super.onLoginFlowFinished(activity)
        notSupported()
    }

    override fun onGetProfile(activity: FragmentActivity) {
        notSupported()
    }

    override fun onGetFriends(activity: FragmentActivity) {
        notSupported()
    }

    override fun onInviteFriends(activity: FragmentActivity) {
        notSupported()
    }

    /**
     * Hands the image to the Instagram app and reports the image's uri once the app is opened.
     */
    override fun onShareToSocial(activity: FragmentActivity) {
        // Assigned in both intent branches; the else branch returns before image is read, so it is
        // always set where it is used.
        val image: Uri
        // socialAction may be null or another action; the as? cast then yields null, which falls
        // into the else branch.
        val intent = when (val shareType = (socialAction as? SocialAction.SHARE_TO_SOCIAL)?.shareType) {
            is ShareType.InstagramPhotoStory -> {
                image = shareType.localImage
                Intent(ACTION_ADD_TO_STORY).setDataAndType(image, IMAGE_TYPE)
            }

            is ShareType.InstagramPhotoFeed -> {
                image = shareType.localImage
                // Feed share: the standard ACTION_SEND, with the image in EXTRA_STREAM.
                Intent(Intent.ACTION_SEND).setType(IMAGE_TYPE).putExtra(Intent.EXTRA_STREAM, image)
            }

            else -> {
                notSupported()
                return
            }
        }
        // setPackage limits the intent to the Instagram app, so no chooser appears. The
        // read-permission flag lets that app open the local image uri.
        intent.setPackage(INSTAGRAM_PACKAGE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
            // Reached only when startActivity did not throw; the listener gets the uri's string
            // form.
            listener?.onResult(image.toString())
        } catch (e: ActivityNotFoundException) {
            // With Instagram not installed, no activity matches and startActivity throws, so the
            // listener hears onSocialError instead of onResult.
            listener?.onSocialError(loginType, "Instagram is not installed")
        }
    }

    private fun notSupported() {
        // The text is built from the enum name, giving "INSTAGRAM is not supported!".
        listener?.onRefreshFailed(loginType, "${getSocialType().name} is not supported!")
    }

    companion object {
        private const val INSTAGRAM_PACKAGE = "com.instagram.android"
        private const val ACTION_ADD_TO_STORY = "com.instagram.share.ADD_TO_STORY"
        private const val IMAGE_TYPE = "image/*"
    }
}

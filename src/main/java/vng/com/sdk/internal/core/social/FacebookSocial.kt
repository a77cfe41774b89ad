/*
 * A Facebook handler. Sign-in comes from PlatformSocialHandler with the provider set here. Each
 * social call reads the requested action from socialAction, checks for the matching Facebook
 * variant and runs the request inside withToken. An action of the wrong kind ends in notSupported
 * before any token lookup. Results and errors all go to listener.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphApi
import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.ProviderAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.data.models.GetFriendsSocialType
import vng.com.sdk.core.data.models.InviteFriendsSocialType
import vng.com.sdk.core.data.models.ShareType
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.enums.SocialFriendType
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

/**
 * Facebook login: no Facebook SDK is served, so the platform signs in through the sign-in library's
 * Facebook provider.
 *
 * The social calls (profile, friends, invites, shares) go to the Facebook SDK with the access
 * token the platform got for the Facebook account (the user's oauthen and social id); they need
 * the current user to be signed in with Facebook.
 */
@Singleton
class FacebookSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.FACEBOOK

    override fun authProvider(): AuthProvider = AuthProvider(AuthMethod.FACEBOOK)

    override fun authConfiguration(): AuthConfiguration = ProviderAuthConfiguration()

    override fun onGetProfile(activity: FragmentActivity) {
        // The profile call needs no action data, only the signed-in Facebook user.
        withToken { token -> listener?.onSocialUserReceived(GraphApi.me(token).toSocialUserInfo()) }
    }

    override fun onGetFriends(activity: FragmentActivity) {
        // Both casts must succeed: the action must be GET_FRIENDS and its type the Facebook
        // variant. Otherwise notSupported is reported and no request is made. offset and count are
        // passed straight to the friends call.
        val type = (socialAction as? SocialAction.GET_FRIENDS)?.getFriendsSocialType as? GetFriendsSocialType.Facebook
            ?: return notSupported()
        withToken { token ->
            listener?.onFriendsList(GraphApi.friends(token, type.offset, type.count).map { it.toSocialUserInfo() })
        }
    }

    override fun onInviteFriends(activity: FragmentActivity) {
        val type = (socialAction as? SocialAction.INVITE_FRIENDS)?.inviteFriendsSocialType as? InviteFriendsSocialType.Facebook
            ?: return notSupported()
        withToken { token ->
            val ids = GraphApi.sendAppRequest(token, type.message, type.friendType == SocialFriendType.APP_NON_USERS)
            listener?.onFriendIdsReceived(ids.toMutableList())
        }
    }

    override fun onShareToSocial(activity: FragmentActivity) {
        // Each share variant becomes a kind string and a content map for GraphApi.share: "photo"
        // carries the caption and bitmap, while "link" and "feed" carry the same four fields. A
        // null action or any other share type ends in notSupported.
        val (kind, content) = when (val shareType = (socialAction as? SocialAction.SHARE_TO_SOCIAL)?.shareType) {
            is ShareType.FacebookPhoto -> {
                val image = shareType.bitmap
                // A photo share without a bitmap is reported as an error and no request is sent.
                if (image == null) {
                    listener?.onSocialError(loginType, "The photo is not an image")
                    return
                }
                "photo" to mapOf("caption" to shareType.caption, "image" to image)
            }

            is ShareType.FacebookLink -> "link" to shareType.run {
                mapOf("title" to title, "description" to des, "url" to url, "imageUrl" to imageUrl)
            }

            is ShareType.FacebookFeed -> "feed" to shareType.run {
                mapOf("title" to title, "description" to des, "url" to url, "imageUrl" to imageUrl)
            }

            else -> return notSupported()
        }
        withToken { token -> listener?.onResult(GraphApi.share(token, kind, content)) }
    }

    /**
     * Runs [call] with the Facebook token of the current user; a user not signed in with Facebook,
     * or a call the Facebook SDK refuses, is reported as a social error.
     */
    private fun withToken(call: (AccessToken) -> Unit) {
        // Only onSuccess is given, so the call runs only once the user config is delivered.
        FlowExtensions.collect(userConfig, CallbackWithScope(
            onSuccess = { cfg ->
                val user = cfg.userInfo?.takeIf { it.loginType == loginType }
                if (user == null) {
                    listener?.onSocialError(loginType, "${getSocialType().name} is not logged in!")
                } else {
                    try {
                        // The token is built from the stored oauthen and socialID on each call. A
                        // FacebookException from the call becomes a social error, while other
                        // exceptions are not caught here.
                        call(AccessToken(user.oauthen, user.socialID))
                    } catch (e: FacebookException) {
                        listener?.onSocialError(loginType, e.message)
                    }
                }
            })
        )
    }

    /**
     * Maps the Graph user's fields onto SocialUserInfo and tags the result with this handler's
     * loginType.
     */
    private fun GraphApi.User.toSocialUserInfo() = SocialUserInfo(
        userID = id,
        name = name,
        email = email,
        birthday = birthday,
        gender = gender,
        avatarImageURL = pictureUrl,
        loginType = loginType
    )
}

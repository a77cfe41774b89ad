/*
 * Runs a social login through the sign-in platform instead of a vendor SDK. After the base login
 * flow finishes, signIn builds a LoginRequest from the injected game info and config plus the
 * subclass's provider and configuration, then passes it to iPlatform.fetchUser on a main-thread
 * coroutine. The ResourceResult that comes back decides the tracking status and which listener
 * callback fires. The only state kept here is the signedIn flag, which a successful sign-in sets,
 * isLoggedIn reads and sign-out clears. Profile lookups read the stored user from userConfig
 * rather than the platform.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.AnalyticsEvents.TrackingStatus
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.LoginRequest
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * A handler whose channel signs in through the sign-in platform (UserService): the create-user path
 * of BaseSocialHandler ends in onLoginFlowFinished, which signs in with this channel's provider and
 * configuration. The signed-in user is reported as a new session, onUserInfoUpdated(user, false)
 * (a stored user reused by the base flow comes with true); a cancel as onCancelled and a failure as
 * onLoginFailed.
 */
abstract class PlatformSocialHandler : BaseSocialHandler() {
    @Inject
    lateinit var gameInfo: GameInfo

    /**
     * The game's config, read through awaitValue inside signIn's coroutine and try block, so
     * failing to get it ends as a login failure rather than an uncaught exception.
     */
    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    /**
     * True only after this handler's last platform sign-in succeeded and before the next
     * onUserInfoReceived; it starts false on every new instance because nothing here persists it.
     */
    private var signedIn = false

    /** Social provider the platform signs in with; null for the platform's own accounts. */
    open fun authProvider(): AuthProvider? = null

    /**
     * Handed to the platform together with authProvider; ZingIdSocial and GoogleSocial both return
     * a plain ProviderAuthConfiguration().
     */
    abstract fun authConfiguration(): AuthConfiguration

    /** What is known of the social account before the sign-in; only the login type here. */
    open fun socialUserInfo(): SocialUserInfo = SocialUserInfo(loginType = loginType)

    /**
     * Every platform channel reports the same START_PLATFORM and END_PLATFORM steps, whatever its
     * provider.
     */
    override fun getSocialTracking(): EventStep? = EventStep.START_PLATFORM

    override fun getTrackingInfo(): EventStep? = EventStep.END_PLATFORM

    /**
     * The platform's own settings are checked by GgidSocial; a channel adds nothing to check.
     */
    override fun getLoginStatus(): Pair<Boolean, String?> = true to ""

    override fun isLoggedIn(): Boolean = signedIn

    /**
     * Called with the stored user on sign-out, just before the platform is cleared.
     */
    override fun onUserInfoReceived(userInfo: UserInfo?) {
        // The stored user is not read; only the local flag is reset, so isLoggedIn is already
        // false when the platform is cleared.
        signedIn = false
    }

    override fun onLoginFlowFinished(activity: FragmentActivity) {
        super.onLoginFlowFinished(activity)
        // Called after the base flow returns, whatever that flow did.
        signIn()
    }

    private fun signIn() {
        // Captured before launching so that every callback of this sign-in names the channel it
        // started with.
        val channel = loginType
        // Each call starts its own coroutine in a fresh main-dispatcher scope, so listener
        // callbacks and the signedIn write happen on the main thread; two quick calls run two
        // sign-ins.
        CoroutineScope(Dispatchers.Main).launch {
            val result = try {
                // Building the request sits inside the try, so a failed config read or a throwing
                // provider becomes an Error result, just like a failed fetch.
                val request = LoginRequest(gameInfo = gameInfo, gameConfig = gameConfig.awaitValue())
                request.socialUserInfo = socialUserInfo()
                request.loginType = channel
                request.authProvider = authProvider()
                request.authConfiguration = authConfiguration()
                iPlatform.fetchUser(request)
            } catch (e: Exception) {
                FlowExtensions.logError(e)
                // An exception without a message still yields text: the channel's typeName
                // followed by " login failed".
                ResourceResult.Error(e.message ?: "${channel.typeName} login failed")
            }
            when (result) {
                is ResourceResult.Success -> {
                    // Set before tracking and the listener, so a listener that calls isLoggedIn
                    // already sees true.
                    signedIn = true
                    Logger2.log(message = "signed in with ${channel.typeName}")
                    trackStatus(TrackingStatus.SUCCESS)
                    listener?.onUserInfoUpdated(result.data, false)
                }

                is ResourceResult.Cancel -> {
                    // A cancel leaves signedIn as it was.
                    trackStatus(TrackingStatus.CANCELED, result.message)
                    listener?.onCancelled(channel, result.message)
                }

                is ResourceResult.Error -> {
                    trackStatus(TrackingStatus.FAILED, result.error)
                    listener?.onLoginFailed(channel, result.error)
                }

                else -> {
                    // Any other ResourceResult kind, such as ErrorValidation, counts as a failure
                    // with the generic channel message.
                    trackStatus(TrackingStatus.FAILED)
                    listener?.onLoginFailed(channel, "${channel.typeName} login failed")
                }
            }
        }
    }

    /**
     * The profile of the account signed in with this channel, as the platform reported it.
     */
    override fun onGetProfile(activity: FragmentActivity) {
        // Only onSuccess is given, so a profile is reported only when the config is delivered.
        FlowExtensions.collect(userConfig, CallbackWithScope(
            onSuccess = { cfg ->
                val user = cfg.getUserInfo(loginType)
                if (user != null) {
                    // socialID becomes userID, oauthen becomes userToken and sessionId becomes
                    // accessToken.
                    listener?.onSocialUserReceived(
                        SocialUserInfo(
                            userID = user.socialID,
                            tokenForBusiness = user.tokenForBusiness,
                            userToken = user.oauthen,
                            name = user.displayName,
                            email = user.email,
                            avatarImageURL = user.avatarUrl,
                            loginType = loginType,
                            accessToken = user.sessionId
                        )
                    )
                } else {
                    // No stored user for this login type means not signed in, e.g. "GOOGLE is not
                    // logged in!" for GoogleSocial.
                    listener?.onSocialError(loginType, "${getSocialType().name} is not logged in!")
                }
            })
        )
    }

    override fun onGetFriends(activity: FragmentActivity) {
        notSupported()
    }

    override fun onInviteFriends(activity: FragmentActivity) {
        notSupported()
    }

    override fun onShareToSocial(activity: FragmentActivity) {
        notSupported()
    }

    /** Reported the way DefaultSocial reports what it does not support. */
    protected fun notSupported() {
        // Sent through onRefreshFailed, not onSocialError, e.g. "ZINGID is not supported!" for
        // ZingIdSocial.
        listener?.onRefreshFailed(loginType, "${getSocialType().name} is not supported!")
    }
}

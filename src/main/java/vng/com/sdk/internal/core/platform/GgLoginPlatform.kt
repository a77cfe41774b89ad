/*
 * Adapts the GG sign-in library to the UserService interface. It sets the library up on
 * construction, maps login types to the library's auth methods, and turns its callback-based
 * sign-in, token refresh and profile calls into suspend functions. A successful sign-in or refresh
 * becomes a UserInfo via buildUserInfo. The profile is then fetched and merged in by applyProfile
 * before the suspended caller resumes. Library error codes become AuthException through
 * handleError, and fetchUser and fetchUserFromSocial turn results and exceptions into
 * ResourceResult Success, Cancel or Error. The shared LoginSession's loginMode decides between
 * binding, authenticating or creating a guest, and whether a guest login type is replaced by the
 * sign-in method the library reports.
 */
package vng.com.sdk.internal.core.platform

import android.content.Context
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.GGAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.GgConfiguration
import vn.com.quadeno.gg.ggsigninsdk.GgSDKOpenApi
import vn.com.quadeno.gg.ggsigninsdk.GgSignInSDK
import vn.com.quadeno.gg.ggsigninsdk.GuestAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.OAuthCompleteListener
import vn.com.quadeno.gg.ggsigninsdk.ProviderAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.analytics.GgAnalytics
import vn.com.quadeno.gg.ggsigninsdk.api.model.AuthenticationResult
import vn.com.quadeno.gg.ggsigninsdk.api.model.Profile
import vn.com.quadeno.gg.ggsigninsdk.api.open.listener.GetProfileListener
import vn.com.quadeno.gg.ggsigninsdk.error.GgSdkNotInitializedException
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.Store
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GGIDAuthInfo
import vng.com.sdk.internal.core.data.models.ItemData
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.logError
import vng.com.sdk.internal.core.helper.extensions.nullOrEmpty
import vng.com.sdk.internal.core.helper.extensions.updateConfig
import vng.com.sdk.internal.LoginRequest
import vng.com.sdk.internal.AccountBindMode
import vng.com.sdk.internal.ErrorCode
import vng.com.sdk.internal.UserService
import vng.com.sdk.internal.PlatformLoginRequest
import vng.com.sdk.internal.ErrorCategory
import vng.com.sdk.internal.AnalyticsEvents
import vng.com.sdk.internal.PassException
import vng.com.sdk.internal.LoginSession
import vng.com.sdk.internal.ErrorCode2
import vng.com.sdk.internal.ErrorArgs
import vng.com.sdk.internal.ServiceType

/**
 * Construction runs initialize, so the sign-in library and analytics are set up before any other
 * method is called on an instance. logFlowRUID is read again at every login, so its loginMode at
 * call time selects the flow.
 */
internal class GgLoginPlatform @Inject constructor(
    context: Context, private val logFlowRUID: LoginSession
) : UserService {
    /**
     * Requested with every authenticate, bindGuest, createGuest and authenticateGuestAccount call,
     * so each sign-in result can carry these profile values.
     */
    private val profileFields = arrayOf(FIELD_USER_ID,
                                        FIELD_DISPLAY_NAME, FIELD_AVATAR, FIELD_OPEN_ID,
                                        FIELD_IS_GUEST,FIELD_SIGN_IN_METHOD)

    init {
        initialize(context)
    }

    /**
     * The library is initialized with the context before its configuration is replaced with a
     * default GgConfiguration. Analytics is initialized separately with the same context.
     */
    private fun initialize(context: Context) {
        GgSignInSDK.initialize(context)
        GgSignInSDK.setConfiguration(GgConfiguration())
        GgAnalytics.initialize(context)
    }

    /**
     * Each call starts a new analytics session with the given metadata rather than adding to the
     * current one.
     */
    override fun setMetadata(metadata: HashMap<String, String>) {
        GgAnalytics.startNewSession(metadata)
    }

    /**
     * Only GgSdkNotInitializedException is caught and printed, so clearing before the library is
     * ready does not throw. Any other exception from logout propagates to the caller.
     */
    override fun clear() {
        try {
            GgSignInSDK.logout()
        } catch (e: GgSdkNotInitializedException) {
            e.printStackTrace()
        }
    }

    override fun setLocale(locale: String) {
        GgSignInSDK.setLanguage(locale)
    }

    /**
     * The types are flattened in list order and not deduplicated. For example, [GGID, FACEBOOK]
     * sends [EMAIL, PHONE_NUMBER, FACEBOOK], and [EMAIL, GGID] sends EMAIL twice. A null or empty
     * list leaves the library's methods untouched. A non-empty list in which no type maps sends an
     * empty array.
     */
    override fun setLoginChannels(loginChannels: List<ItemData>?) {
        val temp = arrayListOf<AuthMethod>()
        if (!loginChannels.isNullOrEmpty()) {
            loginChannels.forEach {
                it.loginType.toAuthMethods()?.let { it1 -> temp.addAll(it1) }
            }
            GgSignInSDK.setSupportedSignInMethods(temp.toTypedArray())
        }
    }

    /**
     * Returns null when fromValue finds no match, which lets callers keep their current login type
     * with the elvis operator.
     */
    private fun String?.toLoginType(): LoginType? {
        return LoginType.fromValue(this)
    }

    /**
     * Used only for the supported-methods list. GGID expands to both EMAIL and PHONE_NUMBER here,
     * while toAuthMethod maps it to the single GG method.
     */
    private fun LoginType.toAuthMethods(): List<AuthMethod>? {
        return when (this) {
            LoginType.FACEBOOK -> {
                listOf(AuthMethod.FACEBOOK)
            }
            LoginType.GOOGLE -> {
                listOf(AuthMethod.GOOGLE)
            }
            LoginType.APPLE -> {
                listOf(AuthMethod.APPLE)
            }
            LoginType.ZINGID -> {
                listOf(AuthMethod.ZING)
            }
            LoginType.GGID -> {
                listOf(AuthMethod.EMAIL, AuthMethod.PHONE_NUMBER)
            }
            LoginType.EMAIL -> {
                listOf(AuthMethod.EMAIL)
            }
            LoginType.VGA_PHONE -> {
                listOf(AuthMethod.PHONE_NUMBER)
            }
            else -> null
        }
    }


    /**
     * A successful login always returns SUCCESS_CODE with an empty message. An AuthException whose
     * code is USER_CANCEL becomes Cancel, and any other one becomes Error. When an exception has
     * no message, a network-error message is built, tagged LoginAuthFailed for AuthException or
     * LoginFailed for anything else.
     */
    override suspend fun fetchUser(request: LoginRequest): ResourceResult<UserInfo> {
        val socialUserInfo = request.socialUserInfo
        try {
            val authProvider = request.authProvider
            val authConfiguration = request.authConfiguration
            val loginType = request.loginType

            val user = authenticate(authProvider, authConfiguration, loginType, socialUserInfo)
            return ResourceResult.Success<UserInfo>(SUCCESS_CODE, "", user)
        } catch (e: AuthException) {
            val errorMessage =
                (e.message ?: ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.LoginAuthFailed.value)))
            return if (e.errorCode == ErrorCode2.USER_CANCEL) {
                ResourceResult.Cancel(errorMessage)
            } else {
                ResourceResult.Error(errorMessage)
            }
        } catch (e: Exception) {
            return ResourceResult.Error(
                e.message
                    ?: ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.LoginFailed.value))
            )
        }
    }

    /**
     * Non-guest users are refreshed from their stored token, while guests are signed in again from
     * scratch. Each of the four catch paths uses its own ErrorCategory, so a fallback message
     * shows which path failed.
     */
    override suspend fun fetchUserFromSocial(request: PlatformLoginRequest): ResourceResult<UserInfo> {
        return if (request.userInfo.loginType != LoginType.GUEST) {
            try {
                ResourceResult.Success<UserInfo>(SUCCESS_CODE, "", refreshToken(request.userInfo))
            } catch (e: AuthException) {
                val errorMessage =
                    (e.message ?: ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.RefreshLoginAuthFailed.value)))
                if (e.errorCode == ErrorCode2.USER_CANCEL) {
                    ResourceResult.Cancel(errorMessage)
                } else {
                    ResourceResult.Error(errorMessage)
                }
            } catch (e: Exception) {
                ResourceResult.Error(
                    e.message ?: ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.RefreshLoginFailed.value))
                )
            }
        } else {
            try {
                // Passing a null provider with a fresh GuestAuthConfiguration sends authenticate
                // to its guest branches: createGuest under QuickLogin, authenticateGuestAccount
                // otherwise.
                val configuration = GuestAuthConfiguration()
                val socialUserInfo = SocialUserInfo(loginType = LoginType.GUEST)
                val user = authenticate(null, configuration, LoginType.GUEST, socialUserInfo)
                ResourceResult.Success<UserInfo>(SUCCESS_CODE, "", user)
            } catch (e: AuthException) {
                val errorMessage =
                    (e.message ?: ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.GuestLoginAuthFailed.value)))
                if (e.errorCode == ErrorCode2.USER_CANCEL) {
                    ResourceResult.Cancel(errorMessage)
                } else {
                    ResourceResult.Error(errorMessage)
                }
            } catch (e: Exception) {
                ResourceResult.Error(
                    e.message ?: ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.GuestLoginFailed.value))
                )
            }
        }
    }

    /**
     * Gives the single method placed in the GGAuthConfiguration used when binding a provider login
     * to a guest. Unlisted types return null, and then no method is set.
     */
    private fun LoginType.toAuthMethod(): AuthMethod? {
        return when (this) {
            LoginType.FACEBOOK -> {
                AuthMethod.FACEBOOK
            }
            LoginType.GOOGLE -> {
                AuthMethod.GOOGLE
            }
            LoginType.APPLE -> {
                AuthMethod.APPLE
            }
            LoginType.ZINGID -> {
                AuthMethod.ZING
            }
            LoginType.GGID -> {
                AuthMethod.GG
            }
            LoginType.EMAIL -> {
                AuthMethod.EMAIL
            }
            LoginType.VGA_PHONE -> {
                AuthMethod.PHONE_NUMBER
            }
            else -> null
        }
    }

    /**
     * Suspends until a listener resumes the continuation, either with a profile-enriched user or
     * with an AuthException from handleError. Branches are tested in order. A provider and
     * ProviderAuthConfiguration are both required for the first branch; GGAuthConfiguration comes
     * next, then guest under QuickLogin, then any other guest. Any other combination throws before
     * the library is called.
     */
    private suspend fun authenticate(
        authProvider: AuthProvider?,
        authConfiguration: AuthConfiguration?,
        loginType: LoginType,
        socialUserInfo: SocialUserInfo?
    ): UserInfo {
        return suspendCoroutine { cont ->
            val oAuthCompleteListener: OAuthCompleteListener = object : OAuthCompleteListener {
                // The failure event is tracked with empty parameters before the error code is
                // converted and the continuation resumed.
                override fun onError(errorCode: String, message: String) {
                    PassManager.instance.tracker.trackEnumEvent(
                        AnalyticsEvents.AuthEventType.SDK_AUTH_RECEIVE_FAILURE,
                        hashMapOf<String, String>(),
                        TrackingType.VNGGAMESID()
                    )

                    handleError(errorCode, loginType, cont)
                }

                override fun onSuccess(result: AuthenticationResult) {

                    // user_id is added only when it is non-blank. For example, a userId of "  " is
                    // left out of the success event.
                    val param: java.util.HashMap<String, String> = hashMapOf()
                    if (!result.userId?.trim().isNullOrEmpty()) {
                        result.userId?.let { param["user_id"] = it }
                    }
                    PassManager.instance.tracker.trackEnumEvent(
                        AnalyticsEvents.AuthEventType.SDK_AUTH_RECEIVE_SUCCESS,
                        param,
                        TrackingType.VNGGAMESID()
                    )
                    // The profile is fetched only when the result carries both a token type and
                    // an access token; without them the login fails.
                    if (result.tokenType != null && result.accessToken != null) {
                        val newUserInfo =
                            buildUserInfo(result, loginType, socialUserInfo)
                        fetchProfile(newUserInfo, cont)
                    } else {
                        resumeWithMissingToken(loginType, cont)
                    }
                }
            }

            // In QuickLogin bind mode the provider's own configuration is not passed on. bindGuest
            // instead gets a new GGAuthConfiguration holding only the auth method mapped from
            // loginType.
            if (authProvider != null && authConfiguration is ProviderAuthConfiguration) {
                val loginMode = logFlowRUID.loginMode as? LoginMode.QuickLogin
                if (loginMode?.mode == AccountBindMode.BIND_ACCOUNT) {
                    val ggAuthConfiguration =
                        GGAuthConfiguration().apply { loginType.toAuthMethod()?.let { setAuthMethod(it) } }
                    GgSignInSDK.bindGuest(
                        authProvider, profileFields, ggAuthConfiguration, oAuthCompleteListener
                    )
                } else {
                    GgSignInSDK.authenticate(
                        authProvider, profileFields, authConfiguration, oAuthCompleteListener
                    )
                }
            } else if (authConfiguration is GGAuthConfiguration) {
                // Here authProvider may be null, and it is passed to bindGuest as it is.
                val loginMode = logFlowRUID.loginMode as? LoginMode.QuickLogin
                if (loginMode?.mode == AccountBindMode.BIND_ACCOUNT) {
                    GgSignInSDK.bindGuest(
                        authProvider, profileFields, authConfiguration, oAuthCompleteListener
                    )
                } else {
                    GgSignInSDK.authenticate(
                        profileFields, authConfiguration, oAuthCompleteListener
                    )
                }
            } else if (authConfiguration is GuestAuthConfiguration && logFlowRUID.loginMode is LoginMode.QuickLogin) {
                GgSignInSDK.createGuest(profileFields, authConfiguration, oAuthCompleteListener)
            } else if (authConfiguration is GuestAuthConfiguration) {
                GgSignInSDK.authenticateGuestAccount(profileFields, authConfiguration, oAuthCompleteListener)
            } else {
                // Thrown inside the suspendCoroutine block before any listener is registered, so
                // it surfaces as an exception from authenticate itself.
                throw PassException.create(ErrorCode.LOGIN_VNGGAMESID)
            }
        }
    }

    /**
     * Works like authenticate, but starts from the stored refresh token and skips analytics
     * tracking and the token check in onSuccess, leaving that check to fetchProfile.
     */
    private suspend fun refreshToken(userInfo: UserInfo): UserInfo {
        return suspendCoroutine { cont ->
            val authenticationResult = userInfo.ggAuthInfo?.refreshToken
            if (authenticationResult != null) {
                GgSDKOpenApi.refreshToken(
                    authenticationResult,
                    object : OAuthCompleteListener {
                        override fun onError(errorCode: String, message: String) {
                            handleError(errorCode, userInfo.loginType, cont)
                        }

                        // oldUserInfo lets the previous sign-in method survive a refresh result
                        // that lacks one. socialUserInfo is null, so oauthen, tokenForBusiness and
                        // avatarUrl start empty. applyProfile then fills oauthen from
                        // socialAccessToken and avatarUrl from the profile.
                        override fun onSuccess(result: AuthenticationResult) {
                            val newUserInfo =
                                buildUserInfo(
                                    result,
                                    userInfo.loginType,
                                    oldUserInfo = userInfo
                                )
                            fetchProfile(newUserInfo, cont)
                        }
                    })
            } else {
                // A plain Exception rather than AuthException is raised, so fetchUserFromSocial's
                // generic catch returns Error carrying this RefreshTokenMissing message.
                cont.resumeWithException(Exception(ErrorCode2.NETWORK_ERROR_CODE.toMessage(ErrorArgs(ErrorCategory.RefreshTokenMissing.value))))
            }
        }
    }

    /**
     * The profile is fetched only when both a token type and an access token are present; without
     * them the continuation fails at once. The profile callback either applies the profile or
     * routes the error through handleError.
     */
    private fun fetchProfile(userInfo: UserInfo, cont: Continuation<UserInfo>) {
        // buildUserInfo replaces null tokens with empty strings, so for users it builds both
        // values are non-null. The missing-token branch is reached for users from elsewhere, such
        // as the current user refreshed in handleError.
        val tokenType = userInfo.ggAuthInfo?.tokenType
        val accessToken = userInfo.ggAuthInfo?.accessToken
        if (tokenType != null && accessToken != null) {
            GgSignInSDK.getProfile(
                tokenType, accessToken, object : GetProfileListener {
                    override fun onSuccess(profile: Profile) {
                        val updateUserInfo = applyProfile(userInfo, profile)
                        cont.resume(updateUserInfo)
                    }

                    override fun onError(errorCode: String, message: String) {
                        handleError(errorCode, userInfo.loginType, cont)
                    }
                })
        } else {
            resumeWithMissingToken(userInfo.loginType, cont)
        }
    }

    /**
     * A sign-in result without a token type or access token fails the login as a network error of
     * the attempted login type.
     */
    private fun resumeWithMissingToken(loginType: LoginType, cont: Continuation<UserInfo>) {
        val error = ErrorCode2.NETWORK_ERROR_CODE
        cont.resumeWithException(AuthException(error, message = error.toMessage(loginType.errorArgs)))
    }

    /**
     * Each null field of the result becomes an empty string. signInMethod first falls back to the
     * old user's value; for example, a refresh result without one keeps "EMAIL" if the old user
     * had it, else "".
     */
    private fun buildUserInfo(
        authenticationResult: AuthenticationResult,
        loginType: LoginType,
        socialUserInfo: SocialUserInfo? = null,
        oldUserInfo: UserInfo? = null,
    ): UserInfo {
        val newUserInfo = UserInfo()
        val accessToken = authenticationResult.accessToken ?: ""
        val tokenType = authenticationResult.tokenType ?: ""
        val refresh_token = authenticationResult.refreshToken ?: ""
        val socialId = authenticationResult.socialId ?: ""
        val socialAccessToken = authenticationResult.socialAccessToken ?: ""
        val signInMethod = authenticationResult.signInMethod ?: oldUserInfo?.ggAuthInfo?.signInMethod ?: ""
        newUserInfo.ggAuthInfo = GGIDAuthInfo(
            accessToken = accessToken,
            tokenType = tokenType,
            refreshToken = refresh_token,
            socialId = socialId,
            socialAccessToken = socialAccessToken,
            signInMethod = signInMethod
        )

        newUserInfo.oauthen = socialUserInfo?.userToken
        newUserInfo.tokenForBusiness = socialUserInfo?.tokenForBusiness
        newUserInfo.avatarUrl = socialUserInfo?.avatarImageURL
        newUserInfo.loginType = loginType

        // A QuickLogin guest takes the login type matching the reported sign-in method, for
        // example FACEBOOK. A null or unmatched method keeps GUEST.
        if (logFlowRUID.loginMode is LoginMode.QuickLogin && newUserInfo.loginType == LoginType.GUEST) {
            newUserInfo.loginType =
                authenticationResult.signInMethod.toLoginType()
                    ?: newUserInfo.loginType
        }

        return newUserInfo
    }

    /**
     * Mutates and returns the same instance it was given, so the object passed to fetchProfile is
     * the one the caller receives.
     */
    private fun applyProfile(userInfo: UserInfo, profile: Profile): UserInfo {
        userInfo.userId = profile.userId
        userInfo.openId = profile.openId
        userInfo.displayName = profile.displayName

        // Existing values from the social login are kept; the sign-in result's social values only
        // fill gaps.
        if (userInfo.oauthen.nullOrEmpty()) {
            userInfo.oauthen = userInfo.ggAuthInfo?.socialAccessToken
        }

        // The session id is always overwritten with the current access token, so a refresh
        // replaces the old session id.
        userInfo.sessionId = userInfo.ggAuthInfo?.accessToken

        if (userInfo.socialID.nullOrEmpty()) {
            userInfo.socialID = userInfo.ggAuthInfo?.socialId
        }

        if (userInfo.avatarUrl.nullOrEmpty()) {
            userInfo.avatarUrl = profile.avatarUrl
        }

        userInfo.email = profile.email

        // true only when isGuest is exactly false. A null isGuest gives false, the same as a
        // guest.
        userInfo.map = profile.isGuest == false
        userInfo.sdkCountry = profile.countryCode
        // The store is always GOOGLE and the update time is the moment the profile was applied.
        userInfo.store = Store.GOOGLE
        userInfo.lastUpdateSession = System.currentTimeMillis()

        // A second chance to resolve a QuickLogin guest's type, using the profile's sign-in
        // method. It changes anything only if buildUserInfo left the type as GUEST.
        if (logFlowRUID.loginMode is LoginMode.QuickLogin && userInfo.loginType == LoginType.GUEST) {
            userInfo.loginType =
                profile.signInMethod?.toString()
                    .toLoginType() ?: userInfo.loginType

        }

        return userInfo
    }

    /**
     * Carries the mapped ErrorCode2 so callers can tell a USER_CANCEL apart from other failures
     * without parsing the message.
     */
    class AuthException(val errorCode: ErrorCode2, message: String, cause: Throwable? = null) :
        Exception(message, cause)

    /**
     * The string code is mapped with the GGID service type. For QUICK_LOGIN_ACCOUNT_BOUND with a
     * current user, an IO coroutine refreshes that user's profile and stores it in the config
     * under its login type, then still fails the login with the bound error. If that refresh
     * fails, the caller gets the refresh's exception instead. All other cases fail at once.
     */
    private fun handleError(errorCode: String, loginType: LoginType, cont: Continuation<UserInfo>) {
        val error = ErrorCode2.fromCode(errorCode, serviceType = ServiceType.GGID_TYPE)
        val user = PassManager.instance.currentUser
        if (error == ErrorCode2.QUICK_LOGIN_ACCOUNT_BOUND && user != null) {
            // Refresh the stored user's profile and config before reporting the bound-account error
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Bridges the continuation-based fetchProfile into this coroutine. Note that
                    // applyProfile also mutates the current user object in place.
                    val userInfo = suspendCancellableCoroutine<UserInfo> { profileCont ->
                        fetchProfile(user, profileCont)
                    }
                    PassManager.instance.userConfig.updateConfig {
                        it.withUser(userInfo.loginType, userInfo)
                    }
                    cont.resumeWithException(
                        AuthException(
                            error,
                            message = error.toMessage(loginType.errorArgs)
                        )
                    )
                } catch (e: Throwable) {
                    e.logError()
                    cont.resumeWithException(e)
                }
            }
        } else {
            cont.resumeWithException(
                AuthException(
                    error,
                    message = error.toMessage(loginType.errorArgs)
                )
            )
        }
    }

    /**
     * The FIELD constants are the profile field names requested at sign-in. SUCCESS_CODE is the
     * code attached to every Success result built here.
     */
    companion object {
        private const val FIELD_USER_ID = "profile.userid"
        private const val FIELD_DISPLAY_NAME = "profile.displayname"
        private const val FIELD_AVATAR = "profile.avatar"
        private const val FIELD_OPEN_ID = "profile.openid"
        private const val FIELD_IS_GUEST = "profile.isguest"
        private const val FIELD_SIGN_IN_METHOD = "profile.signinmethod"
        private const val SUCCESS_CODE = 1
    }
}

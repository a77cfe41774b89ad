/*
 * Drives a channel login through the social handler and reports the outcome two ways. The shared
 * LoginFlow ends or fails the login, and the notices let LoginFragment show the channels again.
 * accountType is the state shared across the callbacks: select sets it before the handler starts,
 * and the social-user and cancel paths read it. Only restoreState sets requestedChannel, from the
 * saved login type key.
 */
package vng.com.sdk.internal.core.ui.fragments.login.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.CreateUserFromSocialUseCase
import vng.com.sdk.internal.CreateUserFromSocialUseCaseParam
import vng.com.sdk.internal.LoginFlow
import vng.com.sdk.internal.LoginLogUseCase
import vng.com.sdk.internal.Policy13ViewModel
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.SocialListener2
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.ItemData
import vng.com.sdk.internal.core.data.models.Policy13
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

/**
 * The login screen's login: the channel picked (or the one a direct or automatic quick login
 * names) goes to its social handler with this view model as the listener. A user the handler
 * signed in or reused goes to the login flow; a social account (GG ID) first signs in to the
 * platform (CreateUserFromSocialUseCase). A failure is logged and closes the login, except while
 * binding or switching, where the channels show again with the error; a cancel shows the channels
 * again, or ends a direct login.
 */
class LoginViewModel @Inject constructor(
    override val logSender: LoginLogUseCase,
    private val createUserFromSocialUseCase: CreateUserFromSocialUseCase,
    private val gameInfo: GameInfo,
    private val bootInfo: ResultHolder<BootInfo>,
    private val loginFlow: LoginFlow
) : LoginMainViewModel(createUserFromSocialUseCase), SocialListener2 {

    /**
     * UNKNOWN until select names a channel; the social callbacks read it to tag a user and a
     * cancel.
     */
    override var accountType: LoginType = LoginType.UNKNOWN
        private set

    /**
     * The channel a direct or automatic quick login names; null shows the channels.
     */
    var requestedChannel: LoginType? = null
        private set

    /**
     * The one-slot extra buffer lets tryEmit succeed without suspending while a collector is busy;
     * with no collector a notice is dropped.
     */
    private val mutableNotices = MutableSharedFlow<String?>(extraBufferCapacity = 1)

    /**
     * The login ended on this screen without a user: the error to show, or null for a cancel.
     */
    val notices: SharedFlow<String?> = mutableNotices.asSharedFlow()

    /**
     * Consent is asked before the channels when Bootstrap's vn_policy_13 says so, until given.
     */
    val needsConsent: Boolean
        get() = bootInfo.getOrNull()?.policy13?.show == true && !Policy13ViewModel.isAccepted()

    val policy: Policy13?
        get() = bootInfo.getOrNull()?.policy13

    override fun restoreState(savedStateHandle: SavedStateHandle) {
        super.restoreState(savedStateHandle)
        // The saved name must be one of LoginType's constants; valueOf throws
        // IllegalArgumentException for any other name.
        requestedChannel = savedStateHandle.get<String>(SdkKeys.LOGIN_TYPE_KEY)?.let { LoginType.valueOf(it) }
    }

    /**
     * Bootstrap's channels without Guest when only channels are shown (binding, switching, the
     * channel form); null keeps every channel.
     */
    fun channels(): ArrayList<ItemData>? =
        bootInfo.getOrNull()?.loginChannel?.items?.takeIf { getIsShowChannel() }
            ?.filterTo(ArrayList()) { it.loginType != LoginType.GUEST }

    fun select(loginType: LoginType, fragment: Fragment) {
        // Set before the handler starts, so every callback of this login reads the picked channel.
        accountType = loginType
        // This view model is the handler's listener; the action carries the base class's
        // loginMode, and the fragment hosts the handler's login.
        PassManager.instance.socialManager.getSocialService(SocialType.createFromLoginType(loginType), this)
            .performActionWithFragment(SocialAction.LOGIN(loginMode), fragment)
    }

    override fun onUserInfoUpdated(userInfo: UserInfo, isUpdate: Boolean) {
        loginFlow.loggedIn(userInfo)
    }

    override fun onSocialUserInfo(userSocial: SocialUserInfo?) {
        createUserFromSocialUseCase.execute(
            CreateUserFromSocialUseCaseParam(gameInfo, userSocial ?: SocialUserInfo(loginType = accountType))
        ).onEach { result ->
            when (result) {
                is ResourceResult.Success -> loginFlow.loggedIn(result.data)
                is ResourceResult.Cancel -> onCancelled(accountType, result.message)
                is ResourceResult.Error -> fail(result.error)
                is ResourceResult.ErrorValidation -> fail(result.error)
                is ResourceResult.ErrorClient -> fail(result.error)
                else -> Unit
            }
        }.launchIn(viewModelScope)
    }

    override fun onLoginFailed(loginType: LoginType?, message: String?) = fail(message)

    override fun onRefreshFailed(loginType: LoginType, message: String) = fail(message)

    override fun onSocialError(loginType: LoginType?, message: String?) = fail(message)

    override fun onCancelled(loginType: LoginType?, message: String?) {
        // A direct or automatic login has no buttons to fall back on, so a cancel fails the login
        // flow and closes. Otherwise a null notice shows the channels again.
        if (requestedChannel != null) {
            loginFlow.failed(message)
            close()
        } else {
            mutableNotices.tryEmit(null)
        }
    }

    override fun onSocialUserReceived(userSocial: SocialUserInfo?) = Unit

    override fun onFriendsList(friendsList: List<SocialUserInfo>?) = Unit

    private fun fail(message: String?) {
        loginFlow.failed(message)
        handleErrorLoginResult(sdk_errorMessage = message)
        // Only binding or switching keeps the screen open with the error; otherwise the screen
        // receives no notice.
        if (getIsBindAccount() || getIsSwitchAccount()) {
            mutableNotices.tryEmit(message)
        }
    }
}

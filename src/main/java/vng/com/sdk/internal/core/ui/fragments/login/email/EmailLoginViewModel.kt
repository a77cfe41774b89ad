/*
 * Each tap on login launches a coroutine in the view model scope. It builds the request from the
 * game info, the typed credentials and the game config, runs it on one RecoveryGuestTask, and
 * turns a success into an e-mail UserInfo for the login flow. A failure goes three ways in order:
 * the login flow, the base class's error handling, then the errors flow that the screen shows as a
 * toast.
 */
package vng.com.sdk.internal.core.ui.fragments.login.email

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.EmailLoginRequest
import vng.com.sdk.internal.LoginFlow
import vng.com.sdk.internal.LoginLogUseCase
import vng.com.sdk.internal.RecoveryGuestTask
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.RecoveryGuest
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.helper.extensions.awaitValue
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginMainViewModel

/**
 * The e-mail login: the e-mail and password go to the account server as an e-mail login request
 * (the call that also recovers a guest account protected with an e-mail), whose account logs in
 * through the login flow. A wrong password fails the login as any login failure does: logged, and
 * the login closes with the server's error, except while binding or switching, where the screen
 * shows it.
 */
class EmailLoginViewModel @Inject constructor(
    override val logSender: LoginLogUseCase,
    private val gameInfo: GameInfo,
    private val gameConfig: ResultHolder<GameConfig>,
    private val loginFlow: LoginFlow
) : LoginMainViewModel() {

    override val accountType: LoginType = LoginType.EMAIL

    /**
     * One task serves every login of this view model and is stopped when the view model is
     * cleared.
     */
    private val emailLogin = RecoveryGuestTask()

    /**
     * The one-slot extra buffer lets tryEmit in fail succeed without suspending while a collector
     * is busy; with no collector the message is dropped.
     */
    private val mutableErrors = MutableSharedFlow<String>(extraBufferCapacity = 1)

    val errors: SharedFlow<String> = mutableErrors.asSharedFlow()

    fun login(email: String, password: String) {
        viewModelScope.launch {
            val request = EmailLoginRequest(gameInfo, email, password, gameConfig.awaitValue())
            // Results other than success and error are ignored, so the login neither ends nor
            // reports anything for them.
            when (val result = emailLogin.execute(request)) {
                is ResourceResult.Success -> loginFlow.loggedIn(result.data.toUserInfo())
                is ResourceResult.Error -> fail(result.error)
                else -> Unit
            }
        }
    }

    private fun fail(message: String) {
        loginFlow.failed(message)
        handleErrorLoginResult(sdk_errorMessage = message)
        mutableErrors.tryEmit(message)
    }

    override fun onCleared() {
        super.onCleared()
        emailLogin.stop()
    }

    /**
     * The account the server answered, as an e-mail account (bound to its e-mail).
     */
    private fun RecoveryGuest.toUserInfo() = UserInfo(
        userId,
        socialId = socialId,
        sessionToken = sessionId,
        sdkCountry = sdkCountry,
        tokenLauncher = token,
        email = accountName
    ).apply {
        // Set after construction: the account is marked as an e-mail login and map is set to true,
        // whatever the server's answer held.
        loginType = LoginType.EMAIL
        map = true
    }
}

/*
 * Keeps one waiting account request and answers it at most once. start stores the listener and
 * clears the error. take hands the listener out and clears both, so a later answer finds nothing.
 * The screenless paths run use cases on a main-thread scope and pass their results to answer,
 * which goes to loggedIn on success, or else to failed and then close. loggedIn and close choose
 * the callback by the listener's interface and then finish MainActivity when it is the current
 * activity.
 */
package vng.com.sdk.internal

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.interfaces.BindAccountListener
import vng.com.sdk.core.interfaces.LoginListener
import vng.com.sdk.core.interfaces.ManageAccountListener
import vng.com.sdk.core.interfaces.SecureAccountListener
import vng.com.sdk.core.interfaces.SwitchAccountListener
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.SdkLoginUseCase
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.ActivityProvider
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.helper.extensions.awaitValue
import vng.com.sdk.internal.core.helper.extensions.getString
import vng.com.sdk.internal.core.ui.activities.main.MainActivity
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountFragment

/**
 * The game's account request that waits for its answer, one at a time: the listener it gave
 * (LoginListener, ManageAccountListener, BindAccountListener, SwitchAccountListener or
 * SecureAccountListener) and its login mode, kept in the login session. The SDK's screens and the
 * requests without a screen end it here: [loggedIn] stores the user and starts the login log
 * (LoginLogUseCase) before the answer, [failed] keeps the error that [close] then reports, and
 * [close] answers a request that ends without a user. The SDK's screen closes with the answer.
 */
@Singleton
class LoginFlow @Inject constructor(
    private val context: Context,
    private val loginSession: LoginSession,
    private val activityProvider: ActivityProvider,
    private val gameInfo: ResultHolder<GameInfo>,
    private val gameConfig: ResultHolder<GameConfig>,
    private val userConfig: ResultHolder<SocialAccountStore>,
    private val loginLog: Provider<LoginLogUseCase>,
    private val createUserFromSocial: Provider<CreateUserFromSocialUseCase>,
    private val sdkLogin: Provider<SdkLoginUseCase>,
    private val initSecure: Provider<BaseService>
) {
    /**
     * With a SupervisorJob, a failing coroutine does not cancel the scope, so later requests still
     * run. Dispatchers.Main delivers listener callbacks on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Typed Any so it can hold any of the five unrelated listener types; null means no request is
     * waiting.
     */
    private var listener: Any? = null

    /**
     * Set by failed, read by close, and cleared by start and take.
     */
    private var error: String? = null

    /**
     * The login mode of the request; the screens read it from the login session.
     */
    var mode: LoginMode
        get() = loginSession.loginMode ?: LoginMode.ShowLoginFormMode
        set(value) {
            // Written through to the session, so the screens that read loginSession see the same
            // mode.
            loginSession.loginMode = value
        }

    /**
     * Starts a request; one still waiting is answered as closed first.
     */
    fun start(mode: LoginMode, listener: Any) {
        // A previous listener hears close, with its error or a cancel, before it is replaced, so
        // no caller is left waiting.
        if (this.listener != null) close()
        this.listener = listener
        error = null
        loginSession.refreshRuid()
        // Set last, so the close above still builds its cancel message from the previous request's
        // mode.
        this.mode = mode
    }

    /**
     * Starts a request on the SDK's [screen], opened with [arguments] and the login mode.
     */
    fun open(mode: LoginMode, listener: Any, screen: Class<out Fragment>, arguments: Bundle = Bundle()) {
        start(mode, listener)
        // Goes into the screen's arguments as well; a Bundle passed in is changed in place, while
        // the default one is new on each call.
        arguments.putParcelable(SdkKeys.LOGIN_MODE_KEY, mode)
        context.startActivity(MainActivity.createIntent(context, screen, arguments))
    }

    /**
     * Logs the stored current user in again with no screen (SdkLoginUseCase: the platform
     * refreshes its session, or signs the guest in again).
     */
    fun autoLogin(listener: LoginListener) {
        // With no stored user, the listener fails at once, before start, so a request already
        // waiting is left untouched.
        val user = userConfig.getOrNull()?.userInfo
            ?: return listener.onFail(Error(R.string.needLoginToUseFeatureMessage.getString()))
        start(LoginMode.AutoLoginMode, listener)
        // Every emitted result goes to answer; results other than success, error or cancel return
        // there without ending the request.
        sdkLogin.get().execute(UpdateUserFromSocialUseCaseParam(user, gameInfo.get())).onEach(::answer).launchIn(scope)
    }

    /**
     * Plays as this device's guest with no screen: the platform signs in the device's guest in
     * quick login, making one the first time.
     */
    fun playAsGuest(listener: LoginListener) {
        // The PLAY_AS_GUEST mode makes loggedIn answer a manage-account listener as a switch, not
        // a bind.
        start(LoginMode.QuickLogin(AccountBindMode.PLAY_AS_GUEST), listener)
        createUserFromSocial.get()
            .execute(CreateUserFromSocialUseCaseParam(gameInfo.get(), SocialUserInfo(loginType = LoginType.GUEST)))
            .onEach(::answer)
            .launchIn(scope)
    }

    /**
     * Opens a secure-account session for the current user on the account server, then the
     * secure-account screen with the channels it offers.
     */
    fun secureAccount(listener: SecureAccountListener) {
        val user = userConfig.getOrNull()?.userInfo
            ?: return listener.onFail(Error(R.string.needLoginToUseFeatureMessage.getString()))
        // Keeps the current mode rather than setting a new one.
        start(mode, listener)
        scope.launch {
            // On success, the secure-account screen opens and the listener stays waiting until
            // secured or close ends the request.
            when (val result = initSecure.get().execute(SecureInfoRequest(gameInfo.get(), user))) {
                is ResourceResult.Success -> context.startActivity(
                    MainActivity.createIntent(context, SecureAccountFragment::class.java, Bundle().apply {
                        putParcelable(SecureAccountFragment.SECURE_CHANNELS_KEY, result.data)
                    })
                )
                is ResourceResult.Error -> {
                    // The error text is kept first, so close reports it through onFail instead of
                    // a cancel.
                    failed(result.error)
                    close()
                }
                else -> close()
            }
        }
    }

    /**
     * Ends the request with the result of a login use case: the user, or its error (sent to the
     * login log as a failed login) or cancel.
     */
    fun answer(result: ResourceResult<UserInfo>) {
        // Success returns straight into loggedIn; a result of another kind returns without ending
        // the request.
        val message = when (result) {
            is ResourceResult.Success -> return loggedIn(result.data)
            is ResourceResult.Error -> result.error
            is ResourceResult.ErrorValidation -> result.error
            is ResourceResult.ErrorClient -> result.error
            is ResourceResult.Cancel -> result.message
            else -> return
        }
        failed(message)
        // A cancel is not logged as a failed login; other failures are.
        if (result !is ResourceResult.Cancel) {
            // The log's flow is collected on the scope, so close below runs without waiting for
            // it.
            scope.launch { loginLog.get().sendLogLogin(isActiveAction = false, errorMessage = message).launchIn(scope) }
        }
        close()
    }

    /**
     * Stores [user] as the current user and starts its login log, then answers: a login, a bind
     * (in the bind mode) or a switch of account.
     */
    fun loggedIn(user: UserInfo) {
        // One coroutine keeps the order: the login log is started before the listener is answered
        // and the screen finishes.
        scope.launch {
            // awaitValue suspends until the game config holds a value.
            val request = LoginRequest(gameInfo = gameInfo.get(), gameConfig = gameConfig.awaitValue()).apply {
                userInfo = user
                loginType = user.loginType
            }
            loginLog.get().loginAndSendLog(request)
            // Read before take. It is true only for QuickLogin in BIND_ACCOUNT mode, which makes a
            // ManageAccountListener hear onBoundAccountSuccess instead of onSwitchAccountSuccess.
            val bound = (mode as? LoginMode.QuickLogin)?.mode == AccountBindMode.BIND_ACCOUNT
            // take clears the listener; a listener of another type, or none, gets no callback, but
            // the screen still finishes.
            when (val waiting = take()) {
                is LoginListener -> waiting.onSuccess(user)
                is ManageAccountListener ->
                    if (bound) waiting.onBoundAccountSuccess(user) else waiting.onSwitchAccountSuccess(user)
                is BindAccountListener -> waiting.onSuccess(user)
                is SwitchAccountListener -> waiting.onSuccess(user)
            }
            finishScreen()
        }
    }

    /**
     * The current account is secured.
     */
    fun secured() {
        (take() as? SecureAccountListener)?.onSuccess()
        // The screen finishes whatever listener was waiting.
        finishScreen()
    }

    /**
     * Keeps the error the request ends with when it is closed.
     */
    fun failed(message: String?) {
        // Only stored here; the request ends when close runs.
        error = message
    }

    /**
     * Ends the request without a user: its error, else a cancel; a manage-account request hears
     * its close.
     */
    fun close() {
        // Built before take clears the error. With no error kept, the USER_CANCEL message is built
        // from the current mode's value.
        val failure = Error(error ?: ErrorCode.USER_CANCEL.toMessage(ErrorArgs(mode.value)))
        when (val waiting = take()) {
            is LoginListener -> waiting.onFail(failure)
            is ManageAccountListener -> waiting.onClose()
            is BindAccountListener -> waiting.onFail(failure)
            is SwitchAccountListener -> waiting.onFail(failure)
            is SecureAccountListener -> waiting.onFail(failure)
        }
        // The screen finishes even when no listener was waiting.
        finishScreen()
    }

    /**
     * Returns the listener and clears it along with the error, so each request is answered at most
     * once.
     */
    private fun take(): Any? = listener.also {
        listener = null
        error = null
    }

    /**
     * Finishes only when the current activity is MainActivity; any other activity is left open.
     */
    private fun finishScreen() {
        (activityProvider.activity as? MainActivity)?.finish()
    }
}

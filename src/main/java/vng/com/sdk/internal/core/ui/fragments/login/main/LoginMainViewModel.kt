/*
 * Serves as the shared base for login view models: it holds the current LoginMode, answers which
 * login flow is active, and handles a failed login. Every getIs predicate reads loginMode, and
 * most compare the AccountBindMode of a QuickLogin, so they return false for any other mode.
 * Within this class loginMode changes only through restoreState, from the saved "login_mode"
 * entry, or through setLoginMode. On error, handleErrorLoginResult logs the failure through
 * logSender and signs out the social service matching accountType. Unless the flow is bind or
 * switch account, it then closes login through PassManager.
 */
package vng.com.sdk.internal.core.ui.fragments.login.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.AccountBindMode
import vng.com.sdk.internal.LoginLogUseCase
import vng.com.sdk.internal.Logger
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.ui.base.BaseViewModel
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

abstract class LoginMainViewModel(vararg usecases: BaseUseCase<*, *, *, *>) :
    BaseViewModel(*usecases) {
    abstract val logSender: LoginLogUseCase
    override var usecases: Array<out BaseUseCase<*, *, *, *>> = usecases;
    abstract val accountType: LoginType;
    /**
     * Stays in form mode until restoreState or setLoginMode replaces it.
     */
    var loginMode: LoginMode = LoginMode.ShowLoginFormMode
        private set
    fun getIsAutoLogin(): Boolean {
        return loginMode is LoginMode.AutoLoginMode
    }

    fun getIsDirectLogin(): Boolean {
        return loginMode is LoginMode.DirectLogin
    }

    fun getIsGuestAccount(): Boolean {
        // QuickLogin with SHOW_FORM and accountType GUEST gives true, while AutoLoginMode with
        // GUEST gives false, because a quick-login flow is required first.
        return getIsQuickLogin() && (getIsPlayAsGuest() || accountType == LoginType.GUEST)
    }

    fun getIsAutoLoginQuick(): Boolean {
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.AUTO_LOGIN
    }

    fun getIsQuickLogin(): Boolean{
        return loginMode is LoginMode.QuickLogin
    }

    fun getIsBindAccount(): Boolean {
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.BIND_ACCOUNT
    }

    fun getIsPlayAsGuest(): Boolean {
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.PLAY_AS_GUEST
    }

    fun getIsShowChannel(): Boolean {
        // True for the SHOW_CHANNEL, SHOW_CHANNEL_INTERNAL, BIND_ACCOUNT and SWITCH_ACCOUNT
        // quick-login modes, and false for any mode that is not QuickLogin.
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.SHOW_CHANNEL || getIsShowChannelInternal() ||
                getIsBindAccount() || getIsSwitchAccount()
    }

    fun getIsShowChannelInternal(): Boolean {
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.SHOW_CHANNEL_INTERNAL
    }

    fun getIsShowForm(): Boolean {
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.SHOW_FORM
    }

    fun getIsSwitchAccount(): Boolean {
        return (loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.SWITCH_ACCOUNT
    }

    fun close() {
        closeSdk(false)
    }

    fun closeSdk(isClose: Boolean) {
        PassManager.instance.closeLogin()
    }

    override fun restoreState(savedStateHandle: SavedStateHandle) {
        super.restoreState(savedStateHandle)
        // A missing saved entry falls back to form mode, so loginMode is never null after
        // restoring.
        loginMode = savedStateHandle.get<LoginMode>("login_mode") ?: LoginMode.ShowLoginFormMode
    }

    /**
     * Only QuickLogin values can be set here; other modes arrive through restoreState.
     */
    fun setLoginMode(quickLogin: LoginMode.QuickLogin) {
        loginMode = quickLogin
    }

    fun handleErrorLoginResult(sdk_errorCode: String? = null, sdk_errorMessage: String? = null) {
        val isBindAccount = getIsBindAccount()
        val isSwitchAccount = getIsSwitchAccount()

        // Bind-account failures send no login log; every other mode logs the failure with
        // accountExists false.
        if(!isBindAccount){
            sendLogLogin(
                isSuccess = false,
                errorCode = sdk_errorCode,
                errorMessage = sdk_errorMessage,
                accountExists = false
            )
        }

        val socialManager = PassManager.instance.socialManager
        // The sign-out follows accountType whatever the mode, so the provider session ends even
        // when bind or switch flows keep login open.
        val socialType = SocialType.createFromLoginType(accountType)
        val socialService = socialManager.getSocialService(socialType)
        socialService.perform(SocialAction.SIGN_OUT)

        // Bind and switch account flows stay open after an error; any other mode closes login.
        if (!isBindAccount && !isSwitchAccount) {
            closeSdk(false)
        }
    }

    private fun sendLogLogin(
        isSuccess: Boolean,
        errorCode: String? = null,
        errorMessage: String? = null,
        accountExists: Boolean? = null
    ) {
        Logger.logger.log("SDK_LOG", "Send Log Login with isSuccess: " + isSuccess)
        // Runs in viewModelScope, so it is cancelled if the view model is cleared before logging
        // finishes; handleErrorLoginResult does not wait for it, and the bare collect() only
        // drives the flow to completion.
        viewModelScope.launch {
            logSender.execute(
                isSuccess,
                errorCode,
                errorMessage,
                accountExists
            ).collect()
        }
    }
}

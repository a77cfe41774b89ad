package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Binds the current guest account to a social account: the login runs in BIND_ACCOUNT mode and the
 * bound account becomes the current user.
 */
class BindSocialUseCase @Inject constructor() {

    @Inject
    lateinit var loginSession: LoginSession

    @Inject
    lateinit var loginRepository: LoginRepository

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun bind(request: LoginRequest): ResourceResult<UserInfo> {
        loginSession.loginMode = LoginMode.QuickLogin(AccountBindMode.BIND_ACCOUNT)
        val result = loginRepository.login(request)
        if (result is ResourceResult.Success) {
            userRepository.storeUser(result.data)
        }
        return result
    }
}

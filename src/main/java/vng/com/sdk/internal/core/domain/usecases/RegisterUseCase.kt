package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.LoginRepository
import vng.com.sdk.internal.LoginRequest
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType

/**
 * Registers a new account through the platform; the new account becomes the current user.
 */
class RegisterUseCase @Inject constructor() {

    @Inject
    lateinit var loginRepository: LoginRepository

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun register(request: LoginRequest): ResourceResult<UserInfo> {
        request.loginType = LoginType.REGISTER
        val result = loginRepository.login(request)
        if (result is ResourceResult.Success) {
            userRepository.storeUser(result.data)
        }
        return result
    }
}

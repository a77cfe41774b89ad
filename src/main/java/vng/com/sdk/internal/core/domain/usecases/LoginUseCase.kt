package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.LoginRepository
import vng.com.sdk.internal.LoginRequest
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Logs in with the request's channel; the logged-in user becomes the current user.
 */
class LoginUseCase @Inject constructor() {

    @Inject
    lateinit var loginRepository: LoginRepository

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun login(request: LoginRequest): ResourceResult<UserInfo> {
        val result = loginRepository.login(request)
        if (result is ResourceResult.Success) {
            userRepository.storeUser(result.data)
        }
        return result
    }
}

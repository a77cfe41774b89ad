package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.repositories.UserRepository

/**
 * The current user, or null when nobody is logged in.
 */
class GetUserInfoUseCase @Inject constructor() {

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun getUserInfo(): UserInfo? = userRepository.getCurrentUser()
}

package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.enums.LoginType

/**
 * Whether the current account can be linked to another login channel: only a guest account can.
 */
class LinkAccountUseCase @Inject constructor() {

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun canLink(): Boolean = userRepository.getCurrentUser()?.loginType == LoginType.GUEST
}

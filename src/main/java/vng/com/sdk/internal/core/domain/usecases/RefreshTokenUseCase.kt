package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.GameRepository
import vng.com.sdk.internal.TokenRepository
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Renews the current user's session with the platform and stores the renewed user. Without a
 * current user there is nothing to renew.
 */
class RefreshTokenUseCase @Inject constructor() {

    @Inject
    lateinit var gameRepository: GameRepository

    @Inject
    lateinit var tokenRepository: TokenRepository

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun refresh(): ResourceResult<UserInfo> {
        val user = userRepository.getCurrentUser() ?: return ResourceResult.Empty
        val result = tokenRepository.refresh(gameRepository.getGameInfo(), user)
        if (result is ResourceResult.Success) {
            userRepository.storeUser(result.data)
        }
        return result
    }
}

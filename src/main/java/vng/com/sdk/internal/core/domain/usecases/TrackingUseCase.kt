package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.GameRepository
import vng.com.sdk.internal.TrackingParams
import vng.com.sdk.internal.TrackingRepository
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Submits the tracking record of the current user; without a current user there is nothing to
 * submit.
 */
class TrackingUseCase @Inject constructor() {

    @Inject
    lateinit var gameRepository: GameRepository

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var trackingRepository: TrackingRepository

    suspend fun submit(): ResourceResult<String> {
        val user = userRepository.getCurrentUser() ?: return ResourceResult.Empty
        return trackingRepository.submitTracking(TrackingParams(user, gameRepository.getGameInfo()))
    }
}

package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * The game's PASS settings; waits until the SDK's start has read them.
 */
class FetchGameInfoUseCase @Inject constructor() {

    @Inject
    lateinit var gameRepository: GameRepository

    suspend fun fetch(): GameInfo = gameRepository.getGameInfo()
}

/*
 * Looks up the game's info and asks the config repository for the boot info that matches it,
 * handing back the repository's result unchanged.
 */
package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.GameRepository
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.repositories.ConfigRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Fetches the game's settings (banners, login channels, local push, policy...) from the config
 * server.
 */
class GetConfigUseCase @Inject constructor() {

    @Inject
    lateinit var gameRepository: GameRepository

    @Inject
    lateinit var configRepository: ConfigRepository

    /**
     * Both injected fields must be filled before fetch is called.
     */
    suspend fun fetch(): ResourceResult<BootInfo?> = configRepository.fetchBootInfo(gameRepository.getGameInfo())
}

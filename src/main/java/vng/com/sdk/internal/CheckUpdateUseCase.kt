package vng.com.sdk.internal

import javax.inject.Inject

/**
 * Tells whether the game was updated since the SDK last ran: the game version it saw last is kept
 * in the settings.
 */
class CheckUpdateUseCase @Inject constructor() {

    @Inject
    lateinit var gameRepository: GameRepository

    @Inject
    lateinit var settingRepository: SettingRepository

    suspend fun checkUpdate(): Boolean {
        val version = gameRepository.getGameInfo().getGameVersion() ?: ""
        val lastVersion = settingRepository.get(KEY_GAME_VERSION)
        settingRepository.put(KEY_GAME_VERSION, version)
        return lastVersion.isNotEmpty() && lastVersion != version
    }

    private companion object {
        const val KEY_GAME_VERSION = "pass_last_game_version"
    }
}

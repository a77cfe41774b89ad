package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.GameUser

/**
 * The user's role in the game (server, role id, role name), kept in the settings.
 */
class RoleInfoUseCase @Inject constructor() {

    @Inject
    lateinit var settingRepository: SettingRepository

    fun getRole(): GameUser? = settingRepository.get(KEY_ROLE).takeIf { it.isNotEmpty() }?.let {
        GsonHolder.fromJson(it, GameUser::class.java)
    }

    fun setRole(gameUser: GameUser) {
        settingRepository.put(KEY_ROLE, GsonHolder.getGson().toJson(gameUser))
    }

    private companion object {
        const val KEY_ROLE = "pass_game_role"
    }
}

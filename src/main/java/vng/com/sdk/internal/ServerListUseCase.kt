package vng.com.sdk.internal

import javax.inject.Inject

/**
 * The game servers the game reported, kept in the settings.
 */
class ServerListUseCase @Inject constructor() {

    @Inject
    lateinit var settingRepository: SettingRepository

    fun getServers(): List<String> = settingRepository.get(KEY_SERVERS).split(',').filter { it.isNotEmpty() }

    fun setServers(servers: List<String>) {
        settingRepository.put(KEY_SERVERS, servers.joinToString(","))
    }

    private companion object {
        const val KEY_SERVERS = "pass_server_list"
    }
}

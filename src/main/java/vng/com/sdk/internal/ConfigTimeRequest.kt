/*
 * Builds the ping-config query from fixed values, the game info, the runtime config and the host
 * app's package name.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Asks the config server for the ping targets and how often to measure them.
 */
open class ConfigTimeRequest(
    gameInfo: GameInfo,
    private val gameConfig: GameConfig
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        params["os"] = "android"
        // The app component is read when params are built, so PassManager must be set up by then.
        params["package"] = PassManager.getComponent().getContext().packageName
        params["gameID"] = gameInfo.gameId
        params["sdk_version"] = gameInfo.sdkVersion
        // Null until the runtime config holds the fetched ip info; the key is put in the map even
        // then.
        params["country"] = gameConfig.ipInfo?.country
        return params
    }
}

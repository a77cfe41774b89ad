/*
 * Login request base built from game info and config.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo

abstract class BaseNamedParam(gameInfo: GameInfo, gameConfig: GameConfig): LoginRequest(gameInfo = gameInfo,
 gameConfig = gameConfig) {
    /**
     * Always empty here; subclasses override to supply a display name.
     */
    override val displayName: String
        get() = ""
}

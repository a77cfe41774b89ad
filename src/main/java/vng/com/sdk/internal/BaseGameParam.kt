package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Subclasses must supply gameName.
 */
internal abstract class BaseGameParam(gameInfo: GameInfo) : BaseEmailParams(gameInfo = gameInfo) {
    abstract val gameName: String
}

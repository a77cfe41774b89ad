/*
 * Email parameter base that adds a game name, which subclasses may return as null.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Subclasses must supply getGameName.
 */
abstract class BaseGameParam(gameInfo: GameInfo) : BaseEmailParams(gameInfo = gameInfo) {
    abstract fun getGameName(): String?
}

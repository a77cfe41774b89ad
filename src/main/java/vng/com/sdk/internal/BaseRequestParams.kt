/*
 * Base for requests whose params are built from the game's GameInfo.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Base of the requests made for a game; [gameInfo] is read both as a property and through
 * [getGameInfo].
 */
abstract class BaseRequestParams<out T>(
    @get:JvmName("gameInfo")
    val gameInfo: GameInfo
) : ApiRequest<T>() {

    /**
     * The JvmName on the property's getter avoids a clash between that getter and this explicit
     * getter on the JVM.
     */
    fun getGameInfo(): GameInfo = gameInfo
}

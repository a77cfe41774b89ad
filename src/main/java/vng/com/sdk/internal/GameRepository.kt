/*
 * Reads the game info from the injected ResultHolder; getGameInfo suspends in the holder's first()
 * and returns what that call gives.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * The game's PASS settings, once the SDK's start has read them.
 */
class GameRepository @Inject constructor() : LifecycleRepository {

    /**
     * Filled by field injection after construction; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var gameInfoHolder: ResultHolder<GameInfo>

    suspend fun getGameInfo(): GameInfo = gameInfoHolder.first()
}

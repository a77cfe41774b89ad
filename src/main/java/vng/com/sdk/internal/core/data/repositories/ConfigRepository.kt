/*
 * Fetches the game's settings by pairing the caller's GameInfo with this install's runtime
 * GameConfig. It then runs the Bootstrap executor once with both. The two lateinit fields must be
 * injected before either method is called.
 */
package vng.com.sdk.internal.core.data.repositories

import javax.inject.Inject
import vng.com.sdk.internal.AbstractExecutor
import vng.com.sdk.internal.BaseExecutor
import vng.com.sdk.internal.BootstrapShowParams
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.remote.executors.BootstrapExecutorImpl
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * The game's settings from the config server (Bootstrap.show), asked with this install's runtime
 * config.
 */
class ConfigRepository @Inject constructor() : BaseExecutor() {

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    @Inject
    lateinit var bootstrapExecutor: BootstrapExecutorImpl

    /**
     * Reports the Bootstrap executor to the base executor. Reading bootstrapExecutor before
     * injection throws, because it is a lateinit field.
     */
    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(bootstrapExecutor)

    /**
     * Each call builds new BootstrapShowParams from the given GameInfo and the config that
     * awaitValue gives. It then returns the executor's result unchanged, with no retry or caching
     * here.
     */
    suspend fun fetchBootInfo(gameInfo: GameInfo): ResourceResult<BootInfo?> =
        bootstrapExecutor.execute(BootstrapShowParams(gameInfo, gameConfig.awaitValue()))
}

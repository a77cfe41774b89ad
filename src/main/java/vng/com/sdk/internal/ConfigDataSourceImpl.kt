/*
 * Forwards each request to one injected executor and returns that executor's result unchanged.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.domain.remote.responses.ConfigTimeResponse
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Reports latencies and fetches the ping settings through their executors.
 */
class ConfigDataSourceImpl @Inject constructor(
    private val latencyExecutor: LatencyRequestExecutor<LatencyService, String>,
    private val configTimeExecutor: ConfigTimeUseCase
) : ConfigDataSource() {

    /**
     * Both executors are listed, so binding a lifecycle to this source, or stopping it, reaches
     * both of them.
     */
    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(latencyExecutor, configTimeExecutor)

    /**
     * The result is the latency executor's answer, passed back as it is.
     */
    override suspend fun trackLatency(latencyTrackingRequest: LatencyResult): ResourceResult<String> =
        latencyExecutor.execute(latencyTrackingRequest)

    override suspend fun fetchConfigTime(configTimeRequest: ConfigTimeRequest): ResourceResult<ConfigTimeResponse> =
        configTimeExecutor.execute(configTimeRequest)
}

/*
 * Declares the two suspend calls a config source must implement, sending a latency result and
 * fetching a config time. Either call may return null instead of a result.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.ConfigTimeResponse
import vng.com.sdk.internal.core.domain.resources.ResourceResult

abstract class ConfigDataSource : BaseExecutor() {

    abstract suspend fun trackLatency(latencyTrackingRequest: LatencyResult): ResourceResult<String>?
    abstract suspend fun fetchConfigTime(configTimeRequest: ConfigTimeRequest): ResourceResult<ConfigTimeResponse>?

}

package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.LatencyRequestExecutor
import vng.com.sdk.internal.LatencyService
import vng.com.sdk.internal.core.domain.remote.responses.BaseResponse

/**
 * Open so that subclasses can reuse the latency call; it is the only one of these executors that
 * forwards the header map.
 */
open class LatencyTrackingExecutorImpl @Inject constructor() : LatencyRequestExecutor<LatencyService, String>() {
    override fun getServiceClass(): Class<LatencyService> {
        return LatencyService::class.java
    }

    // The body is not parsed; every reply counts as a success
    override fun parseData(response: String): ApiResponse<String> {
        // The response is not read; success is always reported with empty data.
        return object : BaseResponse<String>() {
            override fun isSuccess(): Boolean {
                return true
            }

            override fun getData(): String? {
                return ""
            }
        }
    }

    override suspend fun request(service: LatencyService, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> {
        // Both header and params go to sendLatency, unlike the LogApi executors, which drop the
        // header.
        return service.sendLatency(header, params)
    }
}

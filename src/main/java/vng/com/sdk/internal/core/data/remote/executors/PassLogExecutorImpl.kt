/*
 * Posts a batch of log entries to the webhook endpoint of LogApi and reports every reply as a
 * success with empty data. Unlike the map-based executors, request takes params as a list of maps
 * and sends the whole list in one call.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.PassLogRequestExecutor
import vng.com.sdk.internal.core.domain.remote.responses.BaseResponse

class PassLogExecutorImpl @Inject constructor() : PassLogRequestExecutor<LogApi, String>() {
    override fun getServiceClass(): Class<LogApi> {
        return LogApi::class.java
    }

    /**
     * The header is ignored and the list is passed as is, so an empty list still makes one
     * postWebhook call.
     */
    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: List<HashMap<String, Any>>): Response<String> {
        return service.postWebhook(params)
    }

    // The body is not parsed; every reply counts as a success
    override fun parseData(response: String): ApiResponse<String> {
        return object : BaseResponse<String>() {
            override fun isSuccess(): Boolean {
                return true
            }

            override fun getData(): String? {
                return ""
            }
        }
    }
}

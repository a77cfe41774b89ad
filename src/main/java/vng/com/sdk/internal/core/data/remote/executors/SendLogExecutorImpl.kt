package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.StringServiceCall
import vng.com.sdk.internal.core.domain.remote.responses.BaseResponse

/**
 * Posts a single log map through postLog; the header map is accepted but not forwarded.
 */
class SendLogExecutorImpl @Inject constructor() : StringServiceCall<LogApi, String>() {

    override fun getServiceClass(): Class<LogApi> {
        return LogApi::class.java
    }

    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> {
        return service.postLog(params)
    }

    // The body is not parsed; every reply counts as a success
    override fun parseData(response: String): ApiResponse<String> {
        // The response is never read, so every reply gives the same result.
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

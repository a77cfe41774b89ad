/*
 * Submits a tracking payload by posting params to the postLog endpoint of LogApi, then treats any
 * reply body as a success with empty data. getServiceClass names the LogApi type that request
 * receives.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.SubmitTrackingRequestExecutor
import vng.com.sdk.internal.core.domain.remote.responses.BaseResponse

class SubmitTrackingExecutorImpl @Inject constructor() : SubmitTrackingRequestExecutor<LogApi, String>() {

    override fun getServiceClass(): Class<LogApi> {
        return LogApi::class.java
    }

    /**
     * Only params are sent; header is never read, so anything put there is dropped.
     */
    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> {
        return service.postLog(params)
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

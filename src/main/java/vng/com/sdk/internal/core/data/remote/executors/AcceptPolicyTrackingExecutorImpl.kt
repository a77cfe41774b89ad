/*
 * Wraps the policy-acceptance call on LogApi as a request executor: getServiceClass names the
 * service type that request receives, request forwards params to acceptPolicy, and parseData maps
 * any reply body to one fixed success.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.RequestExecutor
import vng.com.sdk.internal.core.domain.remote.responses.BaseResponse

class AcceptPolicyTrackingExecutorImpl @Inject constructor() : RequestExecutor<LogApi, String>() {

    override fun getServiceClass(): Class<LogApi> {
        return LogApi::class.java
    }

    /**
     * The header map is not used; only params reach acceptPolicy, so values placed in header are
     * dropped.
     */
    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> {
        return service.acceptPolicy(params)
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

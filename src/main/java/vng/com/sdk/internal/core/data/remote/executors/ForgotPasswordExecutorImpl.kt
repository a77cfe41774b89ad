/*
 * Supplies the forgotPassword call to its base executor. It shares the generic SdkRequest service
 * with other calls, so sendRequest picks the server call by name. Gson parses the text body into a
 * ForgotPasswordResponse.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ForgotPasswordExecutor
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.SdkRequest
import vng.com.sdk.internal.core.domain.remote.responses.ForgotPasswordResponse

/**
 * Asks the account server to send a password reset mail (forgotPassword).
 */
class ForgotPasswordExecutorImpl @Inject constructor() : ForgotPasswordExecutor() {

    override fun getServiceClass(): Class<SdkRequest> = SdkRequest::class.java

    /**
     * The call name string is all that sets this request apart from the other executors that use
     * SdkRequest.sendRequest. The header map is not passed on.
     */
    override suspend fun request(service: SdkRequest, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.sendRequest(callName = "forgotPassword", params = params)

    override fun parseData(response: String): ForgotPasswordResponse =
        GsonHolder.fromJson(response, ForgotPasswordResponse::class.java)
}

/*
 * Supplies the invalidateSecure call to its base executor through the shared SdkRequest service,
 * which picks the server call by name. Gson parses the body into the custom response, which itself
 * parses a JSON string found inside.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.InvalidateSecureAccountExecutor
import vng.com.sdk.internal.SdkRequest
import vng.com.sdk.internal.core.domain.remote.responses.InvalidateSecureAccountCustomResponse

/**
 * Closes a secure-account session on the account server (invalidateSecure).
 */
class InvalidateSecureAccountExecutorImpl @Inject constructor() : InvalidateSecureAccountExecutor() {

    override fun getServiceClass(): Class<SdkRequest> = SdkRequest::class.java

    /**
     * Only the call name and the parameters are sent. The header map argument goes unused.
     */
    override suspend fun request(service: SdkRequest, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.sendRequest(callName = "invalidateSecure", params = params)

    override fun parseData(response: String): InvalidateSecureAccountCustomResponse =
        GsonHolder.fromJson(response, InvalidateSecureAccountCustomResponse::class.java)
}

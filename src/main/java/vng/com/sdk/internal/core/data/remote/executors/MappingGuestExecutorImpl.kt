/*
 * Supplies the mappingGuest call to its base executor. It uses the shared SdkRequest service,
 * whose sendRequest picks the server call by the name "mappingGuest". Gson parses the text body
 * into a MappingGuestResponse, and its data is the account the guest now belongs to.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.MappingGuestExecutor
import vng.com.sdk.internal.SdkRequest
import vng.com.sdk.internal.core.domain.remote.responses.MappingGuestResponse

/**
 * Binds the guest account to an e-mail account on the account server (mappingGuest).
 */
class MappingGuestExecutorImpl @Inject constructor() : MappingGuestExecutor() {

    override fun getServiceClass(): Class<SdkRequest> = SdkRequest::class.java

    override suspend fun request(service: SdkRequest, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.sendRequest(callName = "mappingGuest", params = params)

    override fun parseData(response: String): MappingGuestResponse =
        GsonHolder.fromJson(response, MappingGuestResponse::class.java)
}

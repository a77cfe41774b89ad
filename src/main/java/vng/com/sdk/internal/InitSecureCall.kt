/*
 * Remote call that picks the SdkRequest endpoint by the call name carried inside the parameter map
 * and parses the JSON reply into an InitSecureResponse with Gson.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.InitSecureResponse

open class InitSecureCall @Inject constructor() : BaseService() {

    override fun getServiceClass() = SdkRequest::class.java

    override fun parseData(response: String): InitSecureResponse =
        GsonHolder.fromJson(response, InitSecureResponse::class.java)

    override suspend fun request(
        service: SdkRequest,
        header: HashMap<String, Any?>,
        params: HashMap<String, Any?>
    ): Response<String?> {
        // A missing or non-string "loginTypeName" falls back to an empty call name, and the entry
        // itself is still sent along with the other params.
        val loginTypeName = params["loginTypeName"] as? String
        return service.sendRequest(
            callName = loginTypeName ?: "",
            params = params
        )
    }
}

/*
 * Runs the secureAccount call on the account server and completes its answer from the request. The
 * base executor's execute sends the params through request and parses the body with parseData.
 * Only a Success result is then rebuilt: it keeps its code and message and gains the login type
 * and user name read back from the request map.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.SecureAccountCustomResponse
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType

/**
 * Secures the user's account with a user name and password on the account server (secureAccount).
 * The answer carries neither the channel nor the user name, so the result takes them from the
 * request's "type" and "u".
 */
class SecureAccountExecutor @Inject constructor() :
    RemoteExecutor<SdkRequest, SecureAccountResult, SecureAccountCustomResponse, BaseEmailParams>() {

    override fun getServiceClass(): Class<SdkRequest> = SdkRequest::class.java

    override suspend fun request(service: SdkRequest, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.sendRequest(callName = "secureAccount", params = params)

    override fun parseData(response: String): SecureAccountCustomResponse =
        GsonHolder.fromJson(response, SecureAccountCustomResponse::class.java)

    override suspend fun execute(request: BaseEmailParams): ResourceResult<SecureAccountResult> {
        val result = super.execute(request)
        // Errors, validation failures and any other non-success result go back untouched, so only
        // a parsed answer gets the request's fields.
        if (result !is ResourceResult.Success) {
            return result
        }
        val params = request.getDataOrDefault()
        val account = result.data.copy(
            loginType = LoginType.fromValue(params["type"] as? String) ?: LoginType.UNKNOWN,
            username = params["u"] as? String
        )
        return ResourceResult.Success(result.code, result.message, account)
    }
}

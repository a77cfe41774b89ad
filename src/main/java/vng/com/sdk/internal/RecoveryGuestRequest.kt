/*
 * Sends the guest-recovery call through SdkRequest and parses the JSON reply into
 * RecoveryGuestResponse. Server errors are mapped to error codes tagged as login-server errors.
 * The request parameters are passed straight to the service, and the header map is not used.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.ApiError
import vng.com.sdk.internal.core.domain.remote.responses.RecoveryGuestResponse
import vng.com.sdk.internal.core.domain.resources.ResourceResult

open class RecoveryGuestRequest @Inject constructor() : RecoveryExecutor() {
    override suspend fun request(
        service: SdkRequest,
        header: HashMap<String, Any?>,
        params: HashMap<String, Any?>
    ): Response<String> {
        return service.recoverGuest(params)
    }

    /**
     * The numeric error code is turned into a string and paired with the server's error value.
     * This lets ErrorCode classify it under LOGIN_SERVER.
     */
    override fun mapError(error: ApiError): ResourceResult.Error {
        return ResourceResult.Error(
            ErrorCode.create(error.errorCode.toString(), error.value, ServiceType.LOGIN_SERVER).toError()
        )
    }

    /**
     * The raw response string is deserialized directly into RecoveryGuestResponse through
     * GsonHolder.fromJson3.
     */
    override fun parseData(response: String): RecoveryGuestResponse {
        return GsonHolder.fromJson3(
            raw = response, classOfT = RecoveryGuestResponse::class.java
        )
    }

    override fun getServiceClass(): Class<SdkRequest> {
        return SdkRequest::class.java
    }
}

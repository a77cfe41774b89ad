/*
 * Remote call that posts the signed receipt parameters to BillingApi.verifyPurchase and parses the
 * body with GsonHolder into a VerifyReceiptInfoResponse.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.ApiError
import vng.com.sdk.internal.core.domain.remote.responses.VerifyReceiptInfoResponse
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Has the billing server check a Play purchase; a positive code means verified (432: busy, send
 * again later). No answer (no connection, or an HTTP error) is ErrorClient.
 */
class VerifyReceiptInfoExecutor @Inject constructor() :
    RemoteExecutor<BillingApi, VerifyReceiptInfo, VerifyReceiptInfoResponse, VerifyReceiptInfoRequest>() {

    override fun getServiceClass(): Class<BillingApi> = BillingApi::class.java

    override suspend fun request(service: BillingApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.verifyPurchase(params)

    override fun parseData(response: String): VerifyReceiptInfoResponse =
        GsonHolder.fromJson(response, VerifyReceiptInfoResponse::class.java)

    /**
     * Client errors, and any error with a positive code, become ErrorClient carrying the error's
     * value. So errorCode 432 gives ErrorClient, while a null code counts as 0 and falls through
     * to RemoteExecutor's default mapping.
     */
    override fun mapError(error: ApiError): ResourceResult<VerifyReceiptInfo> =
        if (error is ApiError.ClientError || (error.errorCode ?: 0) > 0) ResourceResult.ErrorClient(error.value) else super.mapError(error)
}

/*
 * Posts the signed fields of a RewardRegistrationRequest to the billing service's checkPackage
 * call. The shared Gson then reads the raw answer text as a RewardCheckResponse. getServiceClass
 * must name the interface that declares checkPackage.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.RewardCheckResponse

/**
 * Asks the billing server whether it holds a pre-registration reward for the account of the
 * request (signed like the delivery); the result is true when it does.
 */
class RewardCheckExecutor @Inject constructor() :
    RemoteExecutor<BillingApi, Boolean, RewardCheckResponse, RewardRegistrationRequest>() {

    override fun getServiceClass(): Class<BillingApi> = BillingApi::class.java

    override suspend fun request(service: BillingApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.checkPackage(params)

    override fun parseData(response: String): RewardCheckResponse =
        GsonHolder.fromJson(response, RewardCheckResponse::class.java)
}

/*
 * Posts the signed fields of a RewardRegistrationRequest to the billing service's deliverPackage
 * call and reads the raw answer text as a RewardRegistrationResponse. It shares its request type
 * and service with the reward check and differs only in the call made and the response class.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.RewardRegistrationResponse

/**
 * Has the billing server deliver a pre-registration reward; the result is the server's message in
 * the game's language.
 */
class RewardRegistrationExecutor @Inject constructor() :
    RemoteExecutor<BillingApi, String, RewardRegistrationResponse, RewardRegistrationRequest>() {

    override fun getServiceClass(): Class<BillingApi> = BillingApi::class.java

    override suspend fun request(service: BillingApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.deliverPackage(params)

    override fun parseData(response: String): RewardRegistrationResponse =
        GsonHolder.fromJson(response, RewardRegistrationResponse::class.java)
}

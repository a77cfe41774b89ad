/*
 * Supplies the order-creation call to its base use case. BillingApi is the service that is looked
 * up, and createOrder sends only the prepared parameters, never the header map. Gson parses the
 * text body into a CreateOrderResponse, which carries the new order's id.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.BillingApi
import vng.com.sdk.internal.CreateOrderUseCase
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.core.domain.remote.responses.CreateOrderResponse

/**
 * Opens an order on the billing server for a Play Store purchase and answers its id.
 */
class CreateOrderExecutorImpl @Inject constructor() : CreateOrderUseCase() {

    override fun getServiceClass(): Class<BillingApi> = BillingApi::class.java

    override suspend fun request(service: BillingApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String?> =
        service.createOrder(params)

    override fun parseData(response: String): CreateOrderResponse =
        GsonHolder.fromJson(response, CreateOrderResponse::class.java)
}

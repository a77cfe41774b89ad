/*
 * Reads an order-creation reply and exposes only the order id from its data object as the payload.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.OrderData

data class CreateOrderResponse(
    @SerializedName("data")
    private val data: OrderData
) : BaseResponse<Long>() {
    override fun getData() = data.orderId
}

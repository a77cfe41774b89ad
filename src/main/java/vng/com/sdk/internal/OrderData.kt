package vng.com.sdk.internal

import com.google.gson.annotations.SerializedName

/**
 * The "data" of a createOrder answer: the id of the order the billing server opened.
 */
data class OrderData(
    @SerializedName("orderId") val orderId: Long
)

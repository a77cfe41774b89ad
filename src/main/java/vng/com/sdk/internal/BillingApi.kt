/*
 * Retrofit endpoints for in-app billing and pre-registration rewards, each returning the raw
 * response body as a nullable string. The two billingiap calls send their map as URL query
 * parameters even though they are POSTs, while the two reward calls send theirs as a form-encoded
 * body.
 */
package vng.com.sdk.internal

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface BillingApi : BaseApi {

    /**
     * The map entries become query-string pairs, so nothing goes in the request body.
     */
    @POST("fe/api/billingiap/createOrder")
    suspend fun createOrder(
        @QueryMap params: HashMap<String, Any?>
    ): Response<String?>

    @POST("fe/api/billingiap/verifyPurchase")
    suspend fun verifyPurchase(
        @QueryMap params: HashMap<String, Any?>
    ): Response<String?>

    /**
     * The map entries become form fields in the POST body, which is what FormUrlEncoded requires
     * of FieldMap.
     */
    @FormUrlEncoded
    @POST("pre-registration-reward/deliveryPackage")
    suspend fun deliverPackage(
        @FieldMap params: HashMap<String, Any?>
    ): Response<String?>

    /**
     * Whether the server holds a pre-registration reward for the account; same form as delivery.
     */
    @FormUrlEncoded
    @POST("pre-registration-reward/checkPackage")
    suspend fun checkPackage(
        @FieldMap params: HashMap<String, Any?>
    ): Response<String?>
}

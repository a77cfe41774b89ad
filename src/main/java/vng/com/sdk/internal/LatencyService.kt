/*
 * A Retrofit interface. fetchConfigTime sends GET ping/config with the map as the query string,
 * and sendLatency sends POST ping/latency with the given headers and query map. Both suspend and
 * return the raw body as a String inside the Response.
 */
package vng.com.sdk.internal

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The config server's ping settings (which targets to ping, how often) and the latency reports.
 */
interface LatencyService : BaseApi {

    @GET("ping/config")
    suspend fun fetchConfigTime(@QueryMap params: HashMap<String, Any?>): Response<String>

    /**
     * Like the log calls, the report goes as query parameters.
     */
    @POST("ping/latency")
    suspend fun sendLatency(
        @HeaderMap header: HashMap<String, Any?>,
        @QueryMap params: HashMap<String, Any?>
    ): Response<String>
}

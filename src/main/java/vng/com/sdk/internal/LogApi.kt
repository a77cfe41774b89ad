/*
 * Retrofit interface for log endpoints whose suspend calls return Response<String>, so callers
 * read the raw body text and status. GET calls pass parameters as query strings.
 */
package vng.com.sdk.internal

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface LogApi : BaseApi {

    @GET("/")
    suspend fun fetchLog(@QueryMap params: HashMap<String, Any?>): Response<String>

    @GET("/")
    suspend fun fetchStatus(@QueryMap params: HashMap<String, Any?>): Response<String>

    /**
     * The path already carries a query part, and the body is serialized by the configured
     * converter.
     */
    @POST("?do=Logv2.webhook")
    suspend fun postWebhook(@Body params: Any): Response<String>

    /**
     * Parameters go in the query string, not the body, even though this is a POST.
     */
    @POST("log/activity/accept-policy")
    suspend fun acceptPolicy(@QueryMap params: HashMap<String, Any?>): Response<String>

    @GET("/")
    suspend fun fetchConfig(@QueryMap params: HashMap<String, Any?>): Response<String>

    /**
     * POST with no body; the whole payload travels as query parameters.
     */
    @POST("/")
    suspend fun postLog(@QueryMap params: HashMap<String, Any?>): Response<String>

    @GET("/")
    suspend fun fetchVersion(@QueryMap params: HashMap<String, Any?>): Response<String>
}

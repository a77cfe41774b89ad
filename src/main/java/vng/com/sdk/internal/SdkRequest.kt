/*
 * Declares the account server's calls for Retrofit. sendRequest puts the call name into the path,
 * so one method serves every account call. recoverGuest has its own fixed path and a non-null
 * String body type.
 */
package vng.com.sdk.internal

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The account server: each account call posts its signed parameters as a form to the path named
 * by the call.
 */
interface SdkRequest : BaseApi {

    /**
     * Retrofit encodes callName as a single path segment, so a name that contains a slash would be
     * escaped rather than split.
     */
    @FormUrlEncoded
    @POST("{callName}")
    suspend fun sendRequest(
        @Path("callName") callName: String,
        @FieldMap params: HashMap<String, Any?>
    ): Response<String?>

    /**
     * Resolves against the account base URL, which always ends in a slash, so the call lands
     * directly under it.
     */
    @FormUrlEncoded
    @POST("recoverGuest")
    suspend fun recoverGuest(@FieldMap params: HashMap<String, Any?>): Response<String>
}

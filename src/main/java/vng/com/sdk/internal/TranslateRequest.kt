/*
 * Retrofit POST whose @Url sets the target per call, with relative paths resolving against the
 * injected Retrofit's base; the map becomes form fields.
 */
package vng.com.sdk.internal

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The private translation service: the text and target language posted as a form to the config's
 * translate URL.
 */
interface TranslateRequest : BaseApi {

    @FormUrlEncoded
    @POST
    suspend fun translate(
        @Url url: String?,
        @FieldMap params: HashMap<String, Any?>
    ): Response<String>
}

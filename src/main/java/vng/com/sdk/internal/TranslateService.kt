/*
 * Retrofit GET whose @Url gives the whole target per call; the body comes back raw.
 */
package vng.com.sdk.internal

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The free translation: a GET of the whole URL built from the config's translate URL.
 */
interface TranslateService : BaseApi {

    @GET
    suspend fun translate(@Url url: String?): Response<String>
}

/*
 * Sends analytic event batches to the tracking domain through one OkHttp client. create builds
 * that client with a whole-call timeout of InternalAnalyticConfiguration.API_TIMEOUT_MILLIS.
 * sendEvents then sends each body as a separate request, using the authorization header
 * GgAnalyticsInfoManager gives at that moment. AnalyticSendService calls sendEvents on its
 * executor and counts any exception as one failed attempt, to be retried or logged.
 */
package vn.com.quadeno.gg.ggsigninsdk.analytics

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * HTTP client of the tracking domain: POST <trackingDomain>/events with the JSON array of a batch
 * and the client's basic Authorization header.
 */
internal class AnalyticApi private constructor(private val client: OkHttpClient) {

    /**
     * Blocking; call it off the main thread. Throws when the batch was not accepted (no 2xx answer).
     */
    @Throws(IOException::class)
    fun sendEvents(body: String) {
        // The domain is read on each send, so a later setConfiguration applies to it.
        val request = Request.Builder()
            .url(InternalAnalyticConfiguration.trackingDomain + EVENTS_PATH)
            .header("Authorization", GgAnalyticsInfoManager.authorizationTokenHeader)
            .post(body.toRequestBody(JSON_TYPE))
            .build()
        // use closes the response even when the status check throws, so the connection goes back
        // to the pool and is not leaked.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("tracking domain answered ${response.code}")
            }
        }
    }

    companion object {
        private const val EVENTS_PATH = "/events"
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * This is the only way to build an instance, so every instance carries the configured
         * timeout.
         */
        fun create(): AnalyticApi {
            val client = OkHttpClient.Builder()
                .callTimeout(InternalAnalyticConfiguration.API_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build()
            return AnalyticApi(client)
        }
    }
}

/*
 * Gives out OkHttp clients built from one lazily made base client with 30-second connect, read and
 * write timeouts.
 */
package vn.com.quadeno.gg.ggsigninsdk.common

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Builds the OkHttp client of the sign-in calls, with the header interceptor GgSignInSDKInfoManager
 * installs at init. Clients share one connection pool and dispatcher.
 */
internal object OkHttpClientFactory {
    private const val TIMEOUT_SECONDS = 30L

    var headerInterceptor: HeaderInterceptor? = null

    private val baseClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    fun create(): OkHttpClient {
        val builder = baseClient.newBuilder()
        // headerInterceptor is read on each create. A client made before it is set never carries
        // the headers.
        headerInterceptor?.let { builder.addInterceptor(it) }
        return builder.build()
    }
}

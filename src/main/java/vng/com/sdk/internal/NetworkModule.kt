/*
 * Builds one shared OkHttpClient and three singleton Retrofit instances, each told apart by a
 * @Named qualifier. Each qualifier string is also the manifest meta-data key that holds that
 * Retrofit's base URL. All three use the same client and the same converter factory, so connection
 * handling and JSON handling are identical across servers. A service gets its Retrofit by
 * injecting it under the matching companion constant.
 */
package vng.com.sdk.internal

import android.content.Context
import com.google.gson.reflect.TypeToken
import dagger.Module
import dagger.Provides
import java.lang.reflect.Type
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import vng.com.sdk.internal.core.helper.extensions.getMetaDataString

/**
 * The HTTP client and one Retrofit per server. Each server's base URL is one manifest meta-data
 * setting of the app, read here when the Retrofit is built; without it the placeholder host
 * stands:
 * - [LOG_SERVER] `vng.com.sdk.logServer`: the config and log server (LogApi, LatencyService; the
 *   translation calls, which carry whole URLs, go through it too), placeholder https://log.example/
 * - [BILLING_SERVER] `vng.com.sdk.billingServer`: the billing server (BillingApi), placeholder
 *   https://billing.example/
 * - [ACCOUNT_SERVER] `vng.com.sdk.accountServer`: the account server (SdkRequest), placeholder
 *   https://account.example/
 */
@Module
class NetworkModule {

    /**
     * A client with library defaults; because it is a singleton, all three Retrofits share its
     * connection pool and dispatcher.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient()

    @Provides
    @Singleton
    @Named(LOG_SERVER)
    fun provideLogRetrofit(context: Context, client: OkHttpClient): Retrofit =
        buildRetrofit(context, client, LOG_SERVER, "https://log.example/")

    @Provides
    @Singleton
    @Named(BILLING_SERVER)
    fun provideBillingRetrofit(context: Context, client: OkHttpClient): Retrofit =
        buildRetrofit(context, client, BILLING_SERVER, "https://billing.example/")

    @Provides
    @Singleton
    @Named(ACCOUNT_SERVER)
    fun provideAccountRetrofit(context: Context, client: OkHttpClient): Retrofit =
        buildRetrofit(context, client, ACCOUNT_SERVER, "https://account.example/")

    private fun buildRetrofit(context: Context, client: OkHttpClient, setting: String, placeholder: String): Retrofit {
        // A missing meta-data entry falls back to the fixed host passed in, so building a Retrofit
        // does not fail for lack of a setting.
        val url = context.getMetaDataString(setting) ?: placeholder
        return Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .client(client)
            .addConverterFactory(JsonConverterFactory)
            .build()
    }

    /**
     * Answers are read with GsonResponseConverter (the services answer raw text, kept as is when
     * it is not a JSON string); bodies are written as JSON with the SDK's Gson.
     */
    private object JsonConverterFactory : Converter.Factory() {
        /**
         * Media type attached to every JSON body this factory writes.
         */
        private val JSON = "application/json; charset=UTF-8".toMediaType()

        /**
         * Returns a converter for any type, so Retrofit never falls through to another factory.
         * The Gson adapter for the declared return type does the reading; for Response<String?>
         * that adapter is the one for String.
         */
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *> = GsonResponseConverter(GsonHolder.getGson().getAdapter(TypeToken.get(type)))

        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody> = Converter<Any, RequestBody> { value ->
            GsonHolder.getGson().toJson(value).toRequestBody(JSON)
        }
    }

    companion object {
        const val LOG_SERVER = "vng.com.sdk.logServer"
        const val BILLING_SERVER = "vng.com.sdk.billingServer"
        const val ACCOUNT_SERVER = "vng.com.sdk.accountServer"
    }
}

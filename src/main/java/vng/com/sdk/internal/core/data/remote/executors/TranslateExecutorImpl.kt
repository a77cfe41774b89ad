/*
 * Supplies the private translation call to its base use case. Unlike the other executors, the
 * target URL travels inside the parameter map.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.TranslateBaseUseCase
import vng.com.sdk.internal.TranslateRequest
import vng.com.sdk.internal.core.domain.remote.responses.PrivateTranslateResponse

/**
 * Translates a text through the private translation service at the config's translate URL.
 */
class TranslateExecutorImpl @Inject constructor() : TranslateBaseUseCase() {

    override fun getServiceClass(): Class<TranslateRequest> = TranslateRequest::class.java

    /**
     * Pulls "url" out of the map and sends only "text" and "lang" as the body. A missing or
     * non-string url becomes null through the safe cast instead of throwing.
     */
    override suspend fun request(service: TranslateRequest, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> =
        service.translate(params["url"] as? String, hashMapOf("text" to params["text"], "lang" to params["lang"]))

    override fun parseData(response: String): PrivateTranslateResponse =
        GsonHolder.fromJson(response, PrivateTranslateResponse::class.java)
}

/*
 * Performs a translation request against a URL taken from the parameters. It wraps the raw
 * response together with the object and result paths given in the same call. request must run
 * before parseData on the same instance, because the paths are stored in fields between the two
 * calls.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.FreeTranslateResponse

open class FreeTranslateRequest @Inject constructor() : BaseTranslateService() {
    /**
     * Both paths are overwritten on every request. A missing key becomes the literal text "null",
     * because toString is applied to a null value.
     */
    private var objectPath: String = ""
    private var resultPath: String = ""

    override suspend fun request(
        service: TranslateService,
        header: HashMap<String, Any?>,
        params: HashMap<String, Any?>
    ): Response<String> {
        // The URL is null when the key is absent or the value is not a String.
        val url = params["url"] as? String
        objectPath = params["object_path"].toString()
        resultPath = params["result_path"].toString()
        return service.translate(url)
    }

    override fun parseData(response: String): FreeTranslateResponse {
        return FreeTranslateResponse(response, objectPath, resultPath)
    }

    override fun getServiceClass() = TranslateService::class.java
}

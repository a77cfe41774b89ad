/*
 * Remote executor for the event-button call: it sends only the params through LogApi.fetchVersion,
 * leaving the header map unused, and parses the string body as EventButtonResponse JSON.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.core.domain.remote.responses.EventButtonResponse

class EventButtonFetcher @Inject constructor() : BaseEventButtonService() {
    override fun parseData(response: String): EventButtonResponse =
        JsonHelper.fromJson(response, EventButtonResponse::class.java)

    override fun getServiceClass() = LogApi::class.java

    override suspend fun request(
        service: LogApi,
        header: HashMap<String, Any?>,
        params: HashMap<String, Any?>
    ): Response<String> = service.fetchVersion(params)
}

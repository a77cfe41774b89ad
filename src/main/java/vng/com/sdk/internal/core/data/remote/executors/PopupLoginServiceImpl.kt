/*
 * Supplies the Popup.show call to its base service. LogApi is the service that is looked up, and
 * fetchLog sends only the prepared parameters. Gson parses the text body into a
 * PopupLoginResponse, whose data tells whether a notice is shown.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.PopupLoginService
import vng.com.sdk.internal.core.domain.remote.responses.PopupLoginResponse

/**
 * Fetches the notice to show after login from the config server (Popup.show).
 */
class PopupLoginServiceImpl @Inject constructor() : PopupLoginService() {

    override fun getServiceClass(): Class<LogApi> = LogApi::class.java

    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> =
        service.fetchLog(params)

    override fun parseData(response: String): PopupLoginResponse =
        GsonHolder.fromJson(response, PopupLoginResponse::class.java)
}

/*
 * Plugs the Bootstrap.show call into the generic remote executor. It names LogApi as the service
 * to look up and sends the prepared parameters through fetchConfig. Gson turns the text body into
 * a BootInfoResponse, whose data, which may be null, becomes the BootInfo result.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.BootstrapShowParams
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.RemoteExecutor
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.domain.remote.responses.BootInfoResponse

/**
 * Fetches the game's settings from the config server (Bootstrap.show).
 */
class BootstrapExecutorImpl @Inject constructor() :
    RemoteExecutor<LogApi, BootInfo?, BootInfoResponse, BootstrapShowParams>() {

    override fun getServiceClass(): Class<LogApi> = LogApi::class.java

    /**
     * The header map is ignored here, and only the parameters reach the call.
     */
    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> =
        service.fetchConfig(params)

    override fun parseData(response: String): BootInfoResponse =
        GsonHolder.fromJson(response, BootInfoResponse::class.java)
}

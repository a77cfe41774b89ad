/*
 * Supplies the latency config call to its base use case. LatencyService is the service that is
 * looked up, and fetchConfigTime receives only the prepared parameters, not the header map. Gson
 * parses the text body into a ConfigTimeResponse.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.ConfigTimeUseCase
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.LatencyService
import vng.com.sdk.internal.core.domain.remote.responses.ConfigTimeResponse

/**
 * Fetches the ping targets and the reload time; an answer without targets fails.
 */
class ConfigTimeExecutorImpl @Inject constructor() : ConfigTimeUseCase() {

    override fun getServiceClass(): Class<LatencyService> = LatencyService::class.java

    override suspend fun request(service: LatencyService, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> =
        service.fetchConfigTime(params)

    override fun parseData(response: String): ConfigTimeResponse =
        GsonHolder.fromJson(response, ConfigTimeResponse::class.java)
}

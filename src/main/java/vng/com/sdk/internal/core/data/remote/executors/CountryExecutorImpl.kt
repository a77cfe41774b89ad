/*
 * Supplies the Country.show call to the generic remote executor. LogApi is the service that is
 * looked up, and fetchStatus sends the prepared parameters. Gson parses the body into a
 * CountryResponse, whose data becomes the IPInfo result.
 */
package vng.com.sdk.internal.core.data.remote.executors

import javax.inject.Inject
import retrofit2.Response
import vng.com.sdk.internal.CountryRequest
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.RemoteExecutor
import vng.com.sdk.internal.core.data.models.IPInfo
import vng.com.sdk.internal.core.domain.remote.responses.CountryResponse

/**
 * Asks the config server which country the device connects from (Country.show).
 */
class CountryExecutorImpl @Inject constructor() :
    RemoteExecutor<LogApi, IPInfo, CountryResponse, CountryRequest>() {

    override fun getServiceClass(): Class<LogApi> = LogApi::class.java

    /**
     * The header map passed in is dropped here, and only the parameters go out.
     */
    override suspend fun request(service: LogApi, header: HashMap<String, Any?>, params: HashMap<String, Any?>): Response<String> =
        service.fetchStatus(params)

    override fun parseData(response: String): CountryResponse =
        GsonHolder.fromJson(response, CountryResponse::class.java)
}

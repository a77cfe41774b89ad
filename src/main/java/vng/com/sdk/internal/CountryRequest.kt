/*
 * Builds the country lookup query from fixed values, the host app's package name and the SDK
 * version.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Asks the config server which country the device connects from (Country.show).
 */
open class CountryRequest(gameInfo: GameInfo) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        // Selects the server action; unlike ConfigTimeRequest, this request names its action in
        // the params.
        params["do"] = "Country.show"
        params["os"] = "android"
        params["package"] = PassManager.getComponent().getContext().packageName
        params["sdk_version"] = gameInfo.sdkVersion
        return params
    }
}

/*
 * Holds a config reply's reload time and ping target list, and returns itself as its own payload.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.PingInfo

data class ConfigTimeResponse(
    @SerializedName("reload_time")
    var reloadTime: Long? = null,
    @SerializedName("target")
    val target: List<PingInfo>? = null,
    @SerializedName("total")
    val total: Int? = null
) : BaseResponse<ConfigTimeResponse>() {

    /**
     * Success depends only on targets being present. A null or empty list fails even if returnCode
     * is positive.
     */
    override fun isSuccess(): Boolean = !target.isNullOrEmpty()

    override fun getData(): ConfigTimeResponse {
        return this
    }
}

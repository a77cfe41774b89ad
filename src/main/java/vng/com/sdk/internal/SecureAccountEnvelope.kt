package vng.com.sdk.internal

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.domain.remote.responses.SecureAccountDataResponse

/**
 * The JSON text a secure-account answer carries in its "data" string.
 */
data class SecureAccountEnvelope(
    @SerializedName("returnCode")
    val returnCode: Int = -1,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("data")
    val data: SecureAccountDataResponse? = null
)

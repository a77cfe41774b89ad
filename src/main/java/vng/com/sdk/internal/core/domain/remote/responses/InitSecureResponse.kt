/*
 * Reads the secure-session answer. When data is absent, getData returns a SecureInfo with an empty
 * session id and no channels, never null.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.SecureInfo

/**
 * The secure-session answer: the session and the channels under "data".
 */
data class InitSecureResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: SecureInfo? = null
) : BaseResponse<SecureInfo>() {

    override fun getData(): SecureInfo = data ?: SecureInfo()
}

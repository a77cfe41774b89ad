/*
 * Deserializes a single secureSessionID field on top of ModelInfoImpl.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.ModelInfoImpl

data class SecureAccountDataResponse(
    @SerializedName("secureSessionID")
    var secureSessionID: String? = null,
) : ModelInfoImpl()

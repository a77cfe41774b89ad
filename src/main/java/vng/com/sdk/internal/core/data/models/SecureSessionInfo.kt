/*
 * Holds a secure session identifier read from the JSON key secureSessionID, empty until set.
 */
package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
open class SecureSessionInfo constructor(
    @SerializedName("secureSessionID") var secureSessionId: String = ""
) : ModelInfoImpl()

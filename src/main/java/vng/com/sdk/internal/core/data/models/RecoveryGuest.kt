package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * The guest account recovered by e-mail, with the session to continue it.
 */
data class RecoveryGuest(
    @SerializedName("userID") var userId: String? = null,
    @SerializedName("socialID") var socialId: String? = null,
    @SerializedName("sessionID") var sessionId: String? = null,
    @SerializedName("accountName") var accountName: String? = null,
    @SerializedName("sdkCountry") var sdkCountry: String? = null,
    @SerializedName("token") var token: String? = null
)

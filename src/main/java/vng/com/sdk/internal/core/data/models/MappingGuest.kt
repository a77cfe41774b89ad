package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * The account a guest was mapped to.
 */
data class MappingGuest(
    @SerializedName("userID") var userId: String? = null,
    @SerializedName("socialID") var socialId: String? = null,
    @SerializedName("sessionID") var sessionId: String? = null,
    @SerializedName("accountName") var accountName: String? = null
)

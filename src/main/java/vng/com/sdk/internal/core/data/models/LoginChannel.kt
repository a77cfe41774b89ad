package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * The login buttons the Bootstrap answer allows, each with its row ("line"), place in the row
 * ("index") and style ("mode").
 */
data class LoginChannel(
    @SerializedName("list") var items: List<ItemData>? = null
)

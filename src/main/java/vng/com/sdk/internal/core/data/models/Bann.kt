package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * A blocking notice from the Bootstrap answer: when [show] is set the game is not playable and
 * [message] says why.
 */
data class Bann(
    @SerializedName("show") var show: Boolean = false,
    @SerializedName("message") var message: String? = null
)

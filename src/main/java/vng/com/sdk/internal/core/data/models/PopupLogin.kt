package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * The notice the Popup.show answer asks to show after login; nothing is shown unless [show].
 */
data class PopupLogin(
    @SerializedName("show") var show: Boolean = false,
    @SerializedName("title") var title: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("url") var url: String? = null
)

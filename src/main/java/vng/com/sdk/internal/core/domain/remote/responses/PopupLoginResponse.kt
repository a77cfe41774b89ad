/*
 * Reads the Popup.show answer. When data is absent, the result is a default PopupLogin whose show
 * flag is false, so no notice is shown.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.PopupLogin

/**
 * The Popup.show answer: the notice under "data"; without one nothing is shown.
 */
data class PopupLoginResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: PopupLogin? = null
) : BaseResponse<PopupLogin>() {

    override fun getData(): PopupLogin = data ?: PopupLogin()
}

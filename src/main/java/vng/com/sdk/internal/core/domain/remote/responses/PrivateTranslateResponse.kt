/*
 * Reads the private translation answer. A missing translated text gives an empty string instead of
 * null.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * The private translation's answer: the translated text under "data".
 */
data class PrivateTranslateResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: String? = null
) : BaseResponse<String>() {

    override fun getData(): String = data.orEmpty()
}

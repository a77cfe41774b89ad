/*
 * Turns the forgot-password answer into a ForgotPassword that always has a message to show the
 * user.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.ForgotPassword

/**
 * The forgot-password answer; without a message in "data" the answer's own message is shown.
 */
data class ForgotPasswordResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: ForgotPassword? = null
) : BaseResponse<ForgotPassword>() {

    override fun getData(): ForgotPassword {
        val result = data ?: ForgotPassword()
        if (result.message.isNullOrEmpty()) {
            // When data is missing, a new ForgotPassword is created first, so this fallback always
            // has an object to write to.
            result.message = message
        }
        return result
    }
}

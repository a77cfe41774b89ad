/*
 * Handles the secure-account API reply, whose data field is a JSON string rather than an object.
 * getData parses that string into an envelope and builds a SecureAccountResult. It adds the login
 * type and username held on this response. isSuccess only looks at whether the raw string has
 * text, so a success can still carry a parsed returnCode of -1.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.SecureAccountEnvelope
import vng.com.sdk.internal.SecureAccountResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.hasText

/**
 * Response lấy từ api secure account thì data là 1 object khác.
 * Class này chỉ giúp ta kề thừa BaseResponse và trả về data.
 */
data class SecureAccountCustomResponse(
    @SerializedName("data")
    private val data: String? = null,
    private val loginTypeValue: Int,
    val username: String? = null
) : BaseResponse<SecureAccountResult>() {

    override fun isSuccess(): Boolean {
        return data.hasText()
    }

    fun getRawData(): String? = data

    /**
     * A null data string, or missing envelope fields, gives returnCode -1. Only the null-string
     * branch forces an empty message.
     */
    override fun getData(): SecureAccountResult {
        return if (data != null) {
            val envelope = GsonHolder.fromJson(data, SecureAccountEnvelope::class.java)
            SecureAccountResult(
                returnCode = envelope?.returnCode ?: -1,
                message = envelope?.message,
                secureSessionId = envelope?.data?.secureSessionID,
                loginType = LoginType.fromValue(loginTypeValue),
                username = username
            )
        } else {
            SecureAccountResult(
                returnCode = -1,
                message = "",
                secureSessionId = null,
                loginType = LoginType.fromValue(loginTypeValue),
                username = username
            )
        }
    }

    /**
     * Exposes the raw int. getData turns the same value into a LoginType via fromValue.
     */
    val loginType: Int get()= loginTypeValue
}

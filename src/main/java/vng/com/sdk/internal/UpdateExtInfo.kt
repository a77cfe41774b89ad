/*
 * Gson model for a return code and an optional message, read through accessor methods.
 */
package vng.com.sdk.internal

import com.google.gson.annotations.SerializedName

data class UpdateExtInfo(
    @SerializedName("returnCode")
    private val returnCode: Int,
    @SerializedName("message")
    private val msg: String?
) {
    fun getMessageText() = msg
    fun getReturnCodeValue() = returnCode
}

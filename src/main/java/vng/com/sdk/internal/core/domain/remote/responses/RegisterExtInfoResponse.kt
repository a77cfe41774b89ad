/*
 * Holds the account's extra registration info, which is read only through the two getters. When
 * "enable" is missing it stays true, because every parameter has a default and Kotlin then gives
 * Gson a no-arg constructor.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.ModelInfoImpl

/**
 * The account's extra registration info: whether the reset-password offer shows after login, and
 * the extra fields the account was registered with.
 */
data class RegisterExtInfoResponse(
    @SerializedName("enable")
    private val enable: Boolean = true,
    @SerializedName("registerExtInfo")
    private val registerExtInfo: List<Any>? = null
) : ModelInfoImpl() {

    fun isEnabled(): Boolean = enable

    fun getRegisterExtInfoList(): List<Any>? = registerExtInfo
}

/*
 * Gson model for the user object inside a reply. All fields are private and read through plain
 * getters, which UserInfoResponse uses to build a UserInfo.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.ModelInfoImpl

data class UserDataResponse(
    @SerializedName("extInfo")
    private val extInfo: RegisterExtInfoResponse? = null,
    @SerializedName("sdkCountry")
    private val sdkCountry: String? = null,
    @SerializedName("sessionID")
    private val sessionID: String? = null,
    @SerializedName("socialID")
    private val socialID: String? = null,
    @SerializedName("userID")
    private val userID: String? = null,
    @SerializedName("accountName")
    private val accountName: String? = null,
    @SerializedName(value = "oauthCode", alternate = ["token"])
    private val oauthCode: String? = null,
    @SerializedName("secureAcnStatus")
    private val secureAcnStatus: Boolean = true,
) : ModelInfoImpl() {

    fun getUserID(): String? {
        return userID
    }

    /**
     * UserInfoResponse passes this value on as the email.
     */
    fun getAccountName(): String? {
        return accountName
    }

    fun getExtInfo(): RegisterExtInfoResponse? {
        return extInfo
    }

    /**
     * Filled from either the oauthCode key or the token key. If both appear, Gson keeps the one it
     * reads last.
     */
    fun getOauthCode(): String? {
        return oauthCode
    }

    fun getSdkCountry(): String? {
        return sdkCountry
    }

    /**
     * Every constructor parameter has a default, so Kotlin emits a no-argument constructor. This
     * keeps the true default when the key is absent.
     */
    fun isSecureAcnStatus(): Boolean {
        return secureAcnStatus
    }

    fun getSessionId(): String? {
        return sessionID
    }

    fun getSocialId(): String? {
        return socialID
    }
}

/*
 * Carries the country details of an IP lookup and converts them into an IPInfo. Success follows
 * the base rule of a positive return code.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.IPInfo

data class CountryResponse(
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("country_language")
    val countryLanguage: String? = null,
    @SerializedName("country_login")
    val countryLogin: String? = null,
    @SerializedName("country_name")
    val countryName: String? = null,
    @SerializedName("default_lang")
    val defaultLang: String? = null
) : BaseResponse<IPInfo>() {
    override fun getData(): IPInfo {
        return IPInfo(
            country = this.country.orEmpty(),
            countryLanguage = this.countryLanguage.orEmpty(),
            defaultLang = this.defaultLang.orEmpty(),
            returnCode = this.returnCode.toString(),
            countryCode = this.countryCode.orEmpty(),
            countryLogin = this.countryLogin.orEmpty()
        )
    }
}

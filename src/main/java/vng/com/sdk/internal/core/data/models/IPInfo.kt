/*
 * Holds location and language details read from JSON under the keys given by SerializedName, and
 * moves them across a Parcel. writeToParcel writes the seven fields as strings in declaration
 * order, and IPInfoCreator reads them back in that same order, so the two lists must change
 * together. On the way back, a null read becomes an empty string for the five non-null fields,
 * while flag and returnCode stay nullable. CREATOR is a static field so the unparceling lookup can
 * find the creator.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class IPInfo(
  @SerializedName("country")
  var country: String = "",

  @SerializedName("country_language")
  var countryLanguage: String = "",

  @SerializedName("default_lang")
  var defaultLang: String = "",

  @SerializedName("flag")
  var flag: String? = null,

  @SerializedName("country_code")
  var countryCode: String = "",

  @SerializedName("country_login")
  var countryLogin: String = "",

  @SerializedName("returnCode")
  var returnCode: String? = null
) : ModelInfoImpl() {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(country)
    parcel.writeString(countryLanguage)
    parcel.writeString(defaultLang)
    parcel.writeString(flag)
    parcel.writeString(countryCode)
    parcel.writeString(countryLogin)
    parcel.writeString(returnCode)
  }

  class IPInfoCreator : Parcelable.Creator<IPInfo> {
    override fun createFromParcel(parcel: Parcel): IPInfo {
      // Arguments are positional and read in the same order writeToParcel wrote them: country,
      // countryLanguage, defaultLang, flag, countryCode, countryLogin, returnCode.
      return IPInfo(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<IPInfo?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<IPInfo> = IPInfoCreator()
  }
}

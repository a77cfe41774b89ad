/*
 * Carries the help desk's keys across Android components as a Parcelable, writing and reading the
 * three strings in one fixed order.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The help desk's keys from the game settings; any may be missing and stay null.
 */
class AiHelp(
    @SerializedName("appId") val appId: String? = null,
    @SerializedName("appKey") val appKey: String? = null,
    @SerializedName("domain") val domain: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here is appId, appKey, domain; createFromParcel reads them back by position,
        // so both sides must change together.
        parcel.writeString(appId)
        parcel.writeString(appKey)
        parcel.writeString(domain)
    }

    override fun describeContents(): Int {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiHelp> {
        override fun createFromParcel(parcel: Parcel): AiHelp {
            return AiHelp(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AiHelp?> {
            return arrayOfNulls(size)
        }
    }
}

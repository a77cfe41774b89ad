/*
 * Holds one social channel's app id and client token from the game settings. It parcels them as
 * two strings, and the read order must match the write order.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One social channel's keys from the game settings; either may be missing and stay null.
 */
class Social(
    @SerializedName("appId") val appId: String? = null,
    @SerializedName("clientToken") val clientToken: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(clientToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Social> {
        override fun createFromParcel(parcel: Parcel): Social {
            // Reads appId and then clientToken, the same order that writeToParcel wrote them. A
            // null string reads back as null, so a missing key stays missing after the round trip.
            return Social(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Social?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a nullable client token and name, filled from JSON by Gson and writable to a Parcel.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class Socket constructor(
    @SerializedName("clientToken")
    val clientToken: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Parcelable

/*
 * Holds a nullable app id and key from JSON keys appID and key, Parcelable.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class Voice constructor(
    @SerializedName("appID")
    val appId: String? = null,
    @SerializedName("key")
    val key: String? = null
) : Parcelable

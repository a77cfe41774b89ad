/*
 * Holds a nullable app id and server URL from JSON keys appID and serverURL.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ThinkingData constructor(
    @SerializedName("appID")
    val appId: String? = null,
    @SerializedName("serverURL")
    val serverUrl: String? = null
) : Parcelable

package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * Whether the Bootstrap answer lets events go to the attribution tracker.
 */
data class Appsflyer(
    @SerializedName("enable") var enable: Boolean = true
)

package vng.com.sdk.internal.core.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The sign-in library's tokens for a signed-in user, kept with the user for refresh and profile
 * calls.
 */
@Parcelize
data class GGIDAuthInfo(
    @SerializedName("accessToken") val accessToken: String = "",
    @SerializedName("tokenType") val tokenType: String = "",
    @SerializedName("refreshToken") val refreshToken: String = "",
    @SerializedName("socialId") val socialId: String = "",
    @SerializedName("socialAccessToken") val socialAccessToken: String = "",
    @SerializedName("signInMethod") val signInMethod: String = ""
) : Parcelable

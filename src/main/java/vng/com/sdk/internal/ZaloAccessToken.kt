package vng.com.sdk.internal

import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date
import vng.com.sdk.internal.core.helper.extensions.isEmptyText

data class ZaloAccessToken(
    @SerializedName("access_token")
    val token: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int
) {

    // check Zalo token was expired
    fun isExpired(): Boolean {
        // Expiry is measured from now, so a positive expiresIn is never expired here; zero or
        // negative is, as is an empty token.
        val now = Date()
        return Calendar.getInstance().apply {
            add(Calendar.SECOND, expiresIn)
        }.time.compareTo(now) <= 0 || token.isEmptyText()
    }
}

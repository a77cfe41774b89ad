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
    val expiresIn: Int,
    // When the token was issued (ms); 0 when unknown (parsed without it), which counts as expired
    @SerializedName("issued_at")
    val issuedAt: Long = System.currentTimeMillis()
) {

    // check Zalo token was expired
    fun isExpired(): Boolean {
        // Expiry is measured from the issue time; an empty token is expired too.
        val now = Date()
        return Calendar.getInstance().apply {
            timeInMillis = issuedAt
            add(Calendar.SECOND, expiresIn)
        }.time.compareTo(now) <= 0 || token.isEmptyText()
    }
}

package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

/**
 * The answer to a password reset request: the server's message for the user (e.g. where the reset
 * mail went).
 */
data class ForgotPassword(
    @SerializedName("message") var message: String? = null,
    @SerializedName("email") var email: String? = null
)

package vng.com.sdk.internal.core.data.models

import vng.com.sdk.internal.SecureInputType

/**
 * The credentials typed on the secure-account screen, with the channel they secure.
 */
data class SecureInput(
    val secureSessionId: String,
    val userName: String,
    val password: String,
    val loginInfo: SecureInputType,
    var confirmPassword: String? = null
)

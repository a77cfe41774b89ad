package vng.com.sdk.internal

import vng.com.sdk.internal.core.enums.LoginType

/**
 * The secure-account answer: the server's code and message, the secure session and the account.
 */
data class SecureAccountResult(
    val returnCode: Int,
    val message: String?,
    val secureSessionId: String?,
    val loginType: LoginType,
    val username: String?
)

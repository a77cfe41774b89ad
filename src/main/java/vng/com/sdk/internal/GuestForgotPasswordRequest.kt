package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * The e-mail a guest account's password reset is asked for, sent as [EmailLoginRequest2].
 */
data class GuestForgotPasswordRequest(
    val gameInfo: GameInfo,
    val email: String
) : Mapper<EmailLoginRequest2>

package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * The e-mail a password reset is asked for, sent as [EmailRequestParams].
 */
data class EmailForgotPasswordRequest(
    val gameInfo: GameInfo,
    val email: String
) : Mapper<EmailRequestParams>

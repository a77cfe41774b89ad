package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.domain.remote.responses.ForgotPasswordResponse

/**
 * Forgot-password call that reuses the email login request type.
 */
internal abstract class ForgotPasswordExecutor:
    RemoteExecutor<SdkRequest, ForgotPassword, ForgotPasswordResponse, EmailLoginRequest2>()

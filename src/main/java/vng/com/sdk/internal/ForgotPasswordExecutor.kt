package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.domain.remote.responses.ForgotPasswordResponse

/**
 * Forgot-password call that takes either email request (EmailRequestParams, EmailLoginRequest2).
 */
abstract class ForgotPasswordExecutor:
    RemoteExecutor<SdkRequest, ForgotPassword, ForgotPasswordResponse, BaseEmailParams>()

/*
 * Contract for the forgot-password step: an implementation takes an EmailLoginRequest2 and returns
 * a ForgotPassword inside a ResourceResult.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.domain.resources.ResourceResult

abstract class ForgotPasswordUseCase2 : BaseExecutor() {

    suspend abstract fun execute(
        request: EmailLoginRequest2
    ): ResourceResult<ForgotPassword>
}

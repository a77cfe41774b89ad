/*
 * Asks for a password reset: prepareRequest combines the caller's game info and e-mail with the
 * runtime config into EmailRequestParams, and fetchResult passes them to the injected executor.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * Asks the account server to send a password reset to an e-mail account.
 */
class EmailForgotPasswordUseCase : ForgotPasswordUseCase() {

    @Inject
    lateinit var forgotPasswordExecutor: ForgotPasswordExecutor

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    /**
     * Fills both lateinit fields, which prepareRequest and fetchResult read, so injection must
     * come before either call.
     */
    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * The e-mail is passed on exactly as the caller gave it; no check on its form is made here.
     */
    override suspend fun prepareRequest(useCaseParam: EmailForgotPasswordRequest): EmailRequestParams =
        EmailRequestParams(useCaseParam.gameInfo, gameConfig.awaitValue(), useCaseParam.email)

    override suspend fun fetchResult(request: EmailRequestParams): ResourceResult<ForgotPassword> =
        forgotPasswordExecutor.execute(request)
}

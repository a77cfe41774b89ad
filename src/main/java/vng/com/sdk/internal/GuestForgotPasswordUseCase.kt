/*
 * The overrides are the steps BaseUseCase calls. inject fills both fields from
 * UseCaseSubcomponent. prepareRequest turns the caller's GuestForgotPasswordRequest into an
 * EmailLoginRequest2 using the awaited game config. fetchResult sends that request through
 * ForgotPasswordExecutor and returns its ResourceResult.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * Asks the account server to reset the password of a guest account mapped to an e-mail.
 */
class GuestForgotPasswordUseCase :
    BaseUseCase<ForgotPassword, HashMap<String, Any?>, EmailLoginRequest2, GuestForgotPasswordRequest>() {

    @Inject
    lateinit var forgotPasswordExecutor: ForgotPasswordExecutor

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    /**
     * Must run before the other steps: prepareRequest and fetchResult read the lateinit fields
     * this fills.
     */
    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * awaitValue suspends until the game config holds a value, so the request is never built
     * without one.
     */
    override suspend fun prepareRequest(useCaseParam: GuestForgotPasswordRequest): EmailLoginRequest2 =
        EmailLoginRequest2(useCaseParam.gameInfo, gameConfig.awaitValue(), useCaseParam.email)

    override suspend fun fetchResult(request: EmailLoginRequest2): ResourceResult<ForgotPassword> =
        forgotPasswordExecutor.execute(request)
}

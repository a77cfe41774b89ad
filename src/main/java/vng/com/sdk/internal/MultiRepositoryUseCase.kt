/*
 * Sends one tracking event. prepareRequest unwraps the request from its TrackingEventInput
 * unchanged, and fetchResult hands it to the injected string executor and returns that executor's
 * ResourceResult<String> as the answer.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Sends a login log (Log.writeLog, or Log.writeLoginFailed for a failed login) to the log server.
 */
class MultiRepositoryUseCase :
    BaseUseCase<String, HashMap<String, Any?>, TrackingEventRequest, TrackingEventInput>() {

    @Inject
    lateinit var sendLogExecutor: StringServiceCall<LogApi, String>

    /**
     * Must run before fetchResult, because sendLogExecutor is lateinit and only this call fills
     * it.
     */
    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    override suspend fun prepareRequest(useCaseParam: TrackingEventInput): TrackingEventRequest = useCaseParam.request

    override suspend fun fetchResult(request: TrackingEventRequest): ResourceResult<String> =
        sendLogExecutor.execute(request)
}

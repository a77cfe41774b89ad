/*
 * Runs the tracking submission through BaseUseCase, which supplies the Flow that submit returns.
 * The request and the executor call are the same as SubmitTrackingJob's.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Submits the tracking record of a signed-in user (Log.submitTracking).
 */
class SubmitTrackingUseCase : BaseUseCase<String, HashMap<String, Any?>, TrackingParams, TrackingParams>() {

    @Inject
    lateinit var submitTrackingExecutor: SubmitTrackingRequestExecutor<LogApi, String>

    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    fun submit(params: TrackingParams): Flow<ResourceResult<String>> = execute(params)

    /**
     * No mapping step is needed: the caller's TrackingParams is already the executor's request, so
     * fetchResult receives the same object.
     */
    override suspend fun prepareRequest(useCaseParam: TrackingParams): TrackingParams = useCaseParam

    override suspend fun fetchResult(request: TrackingParams): ResourceResult<String> =
        submitTrackingExecutor.execute(request)
}

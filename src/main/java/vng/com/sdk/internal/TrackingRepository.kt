package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Sends the SDK's own tracking to the log server: the tracking record of a signed-in user and the
 * login logs.
 */
class TrackingRepository @Inject constructor() : BaseExecutor() {

    @Inject
    lateinit var submitTrackingExecutor: SubmitTrackingRequestExecutor<LogApi, String>

    @Inject
    lateinit var sendLogExecutor: StringServiceCall<LogApi, String>

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(submitTrackingExecutor, sendLogExecutor)

    suspend fun submitTracking(params: TrackingParams): ResourceResult<String> = submitTrackingExecutor.execute(params)

    suspend fun sendLog(request: TrackingEventRequest): ResourceResult<String> = sendLogExecutor.execute(request)
}

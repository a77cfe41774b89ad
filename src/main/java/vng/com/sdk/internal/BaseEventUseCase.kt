/*
 * Event button use cases list their executors in getSupportedRequests, and getExecutors passes
 * that list on, so BaseExecutor's bindLifecycle and stop reach exactly those executors.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.EventButtonData
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * A use case for the event button; the executors it supports are the ones bound and stopped with it.
 */
abstract class BaseEventUseCase : BaseExecutor() {

    abstract fun getSupportedRequests(): ArrayList<AbstractExecutor<*, *>>

    /**
     * Runs one show request and answers the button's entries.
     */
    abstract suspend fun execute(request: EventButtonShowTracker): ResourceResult<EventButtonData>

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = getSupportedRequests()
}

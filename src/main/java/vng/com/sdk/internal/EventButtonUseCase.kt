/*
 * Use case that forwards each EventButtonShowTracker request to an injected BaseEventButtonService
 * and returns its EventButtonData result. inject must run before execute or getSupportedRequests,
 * because both read the lateinit executor.
 */
package vng.com.sdk.internal

import java.util.ArrayList

import javax.inject.Inject

import kotlin.collections.arrayListOf

import vng.com.sdk.internal.core.data.models.EventButtonData
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class EventButtonUseCase: BaseEventUseCase() {

    /**
     * Set only by inject; reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var executor: BaseEventButtonService

    override fun getSupportedRequests(): ArrayList<AbstractExecutor<*, *>> {
        return arrayListOf(executor)
    }

    /**
     * Fills executor through the repository subcomponent.
     */
    override fun inject(component: RepositorySubcomponent) {
        return component.inject(this)
    }

    override suspend fun execute(request: EventButtonShowTracker): ResourceResult<EventButtonData> {
        return executor.execute(request)
    }
}

package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.EventButtonData
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * The event button's content from the config server (EventButton.show).
 */
class EventRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var eventButtonService: BaseEventButtonService

    suspend fun fetchEventButton(request: EventButtonShowTracker): ResourceResult<EventButtonData> =
        eventButtonService.execute(request)
}

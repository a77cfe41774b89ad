package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.EventButtonData
import vng.com.sdk.internal.core.domain.remote.responses.EventButtonResponse

/**
 * Remote call for the event button's entries (EventButton.show).
 */
abstract class BaseEventButtonService :
    RemoteExecutor<LogApi, EventButtonData, EventButtonResponse, EventButtonShowTracker>()

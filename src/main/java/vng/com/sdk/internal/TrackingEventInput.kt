package vng.com.sdk.internal

/**
 * The login log to send, as the log use case takes it.
 */
class TrackingEventInput(val request: TrackingEventRequest) : Mapper<TrackingEventRequest>

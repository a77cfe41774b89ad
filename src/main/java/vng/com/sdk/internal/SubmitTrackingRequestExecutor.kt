package vng.com.sdk.internal

/**
 * Remote call submitting a signed-in user's tracking record ([TrackingParams]).
 */
abstract class SubmitTrackingRequestExecutor<S : BaseApi, O> : RemoteExecutor<S, O, ApiResponse<O>, TrackingParams>()

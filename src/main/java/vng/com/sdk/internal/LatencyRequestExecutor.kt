package vng.com.sdk.internal

/**
 * Remote call reporting a measured latency ([LatencyResult]).
 */
abstract class LatencyRequestExecutor<S : BaseApi, O> : RemoteExecutor<S, O, ApiResponse<O>, LatencyResult>()

package vng.com.sdk.internal

/**
 * Remote call on LogApi whose payload is the raw response string.
 */
abstract class StringServiceCall : RemoteExecutor<LogApi, String, ApiResponse<String>, ApiError>()

package vng.com.sdk.internal

internal abstract class RequestExecutor : RemoteExecutor<LogApi, String, ApiResponse<String>, ParamsRequest>()

/*
 * Fixes RemoteExecutor's response and parameter types to ApiResponse<O> and ParamsRequest.
 */
package vng.com.sdk.internal

abstract class RequestExecutor<S : BaseApi, O> : RemoteExecutor<S, O, ApiResponse<O>, ParamsRequest>()

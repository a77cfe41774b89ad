/*
 * Remote executor base whose response is wrapped in ApiResponse<O>, typed with ApiError.
 */
package vng.com.sdk.internal

abstract class StringServiceCall<S : BaseApi, O> : RemoteExecutor<S, O, ApiResponse<O>, ApiError>()

package vng.com.sdk.internal

/**
 * The request base under the name the payment and translation requests use.
 */
typealias BaseParamsRequest<T> = ApiRequest<T>

package vng.com.sdk.internal

/**
 * The request carrying a map its caller built, under the name the ext-info update uses.
 */
typealias RequestParams = ParamsRequest

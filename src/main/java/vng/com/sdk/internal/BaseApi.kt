package vng.com.sdk.internal

/**
 * Marks a Retrofit service interface of the SDK; executors look their service up by its class.
 */
interface BaseApi

package vng.com.sdk.internal

/**
 * Marks a use case parameter that its use case maps to the request [R].
 */
interface Mapper<R>

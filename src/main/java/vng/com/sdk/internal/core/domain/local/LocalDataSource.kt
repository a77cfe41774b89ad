package vng.com.sdk.internal.core.domain.local

/**
 * A source of [T] kept on the device, read with requests [R].
 */
abstract class LocalDataSource<T, R>

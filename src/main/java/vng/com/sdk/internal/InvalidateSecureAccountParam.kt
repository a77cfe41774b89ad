package vng.com.sdk.internal

/**
 * The secure-account invalidation parameter under the name its use case reads.
 */
internal typealias InvalidateSecureAccountParam = InvalidateSecureAccountUseCaseParam

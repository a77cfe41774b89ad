package vng.com.sdk.internal

/**
 * Wraps the request handed to UseCase.executeUseCase.
 */
data class UseCaseParam<T>(val request: T)

/*
 * Outcomes that use cases wrap in a ResourceResult; PassManager checks for InitSucceeded.
 */
package vng.com.sdk.internal

/**
 * What a UseCase request achieved.
 */
sealed class UseCaseResult {
    object DynamicUserIdSet : UseCaseResult()
    object AdQualityInitialized : UseCaseResult()
    object InitSucceeded : UseCaseResult()
    /**
     * Carries the reason the start failed.
     */
    data class InitFailed(val message: String) : UseCaseResult()
    object RewardedVideoShown : UseCaseResult()
    object AdapterConfigApplied : UseCaseResult()
}

/*
 * Request types that the ad use cases dispatch on, one class per kind of ad action.
 */
package vng.com.sdk.internal

import android.app.Activity
import vng.com.sdk.core.data.models.RewardVideo

/**
 * A request for a UseCase; each use case handles the subclasses it knows.
 */
abstract class UseCaseRequest

/**
 * Starts the ad SDK on the given activity.
 */
class InitRequest(val activity: Activity) : UseCaseRequest()

/**
 * Carries the placement to show.
 */
class ShowRewardedVideoRequest(val placement: RewardVideo) : UseCaseRequest()

class SetDynamicUserIdRequest(val dynamicUserId: String) : UseCaseRequest()

/**
 * A single shared object, since this request carries no data.
 */
object InitAdQualityRequest : UseCaseRequest()

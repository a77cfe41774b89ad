/*
 * RewardBuilder gathers the placement name and network-tracking flag through chained setters, and
 * buildReward() fixes them into an immutable RewardVideo.
 */
package vng.com.sdk.core.data.models

/**
 * A rewarded-video request: the placement to show and whether the ad network watches the
 * connection state. Made through [RewardBuilder].
 */
class RewardVideo private constructor(
    val placementName: String,
    val trackNetworkState: Boolean
) {
    class RewardBuilder {
        /**
         * If the setters are never called, the reward is built with an empty placement name and no
         * network tracking.
         */
        private var placementName: String = ""
        private var trackNetworkState: Boolean = false

        fun setPlacementName(placementName: String): RewardBuilder = apply { this.placementName = placementName }

        fun setTrackNetworkState(trackNetworkState: Boolean): RewardBuilder =
            apply { this.trackNetworkState = trackNetworkState }

        fun buildReward(): RewardVideo = RewardVideo(placementName, trackNetworkState)
    }
}

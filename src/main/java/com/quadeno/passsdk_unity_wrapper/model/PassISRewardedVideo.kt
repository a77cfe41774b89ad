/*
 * Mutable rewarded-video record where -1 and empty strings mark unset fields.
 */
package com.quadeno.passsdk_unity_wrapper.model

class PassISRewardedVideo {
    var placement: String = ""
    var rewardedVideoStatus: Int = -1
    var adInfo: String = ""
    var message: String = ""
}

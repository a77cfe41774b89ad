/*
 * Reads the checkPackage answer down to one flag. A missing data object counts as no reward, so
 * getData returns false.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * The billing server's answer to checkPackage: {returnCode, message, data{hasReward}}.
 */
class RewardCheckResponse(
    @SerializedName("data")
    private val data: RewardCheck? = null
) : BaseResponse<Boolean>() {

    override fun getData(): Boolean = data?.hasReward ?: false

    class RewardCheck(@SerializedName("hasReward") val hasReward: Boolean)
}

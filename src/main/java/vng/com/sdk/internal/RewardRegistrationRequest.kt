/*
 * Builds the form for a reward delivery or check from three sources: the reward info, the game's
 * payment keys and the game language.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.RewardInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.lib352.CryptoHelper

/**
 * Asks the billing server to deliver a pre-registration reward to the game account, signed with
 * the payment secret like the order.
 */
open class RewardRegistrationRequest(
    gameInfo: GameInfo,
    private val rewardInfo: RewardInfo,
    private val gameConfig: GameConfig
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        // Missing keys and ids become empty strings, so the form and the signature still get a
        // value for each field.
        val clientKey = gameInfo.payment?.clientKey ?: ""
        val userID = rewardInfo.userID ?: ""
        val serverID = rewardInfo.serverID ?: ""
        val roleID = rewardInfo.roleID ?: ""
        // Epoch milliseconds as text. It is read once and used in both ts and the signature, so
        // the server checks the same value.
        val timestamp = System.currentTimeMillis().toString()
        // appTransID, addInfo and lang are sent but not signed. The signature covers clientKey,
        // userID, serverID, roleID and ts in that order, with the secret key passed first. The
        // secret key itself is never put in the form.
        return hashMapOf(
            "clientKey" to clientKey,
            "userID" to userID,
            "serverID" to serverID,
            "roleID" to roleID,
            "appTransID" to rewardInfo.appTransID,
            "addInfo" to rewardInfo.addInfo,
            "lang" to gameConfig.language,
            "ts" to timestamp,
            "sig" to CryptoHelper.sign(gameInfo.payment?.secretKey ?: "", clientKey, userID, serverID, roleID, timestamp),
        )
    }
}

/*
 * Builds the form that binds a guest account to an e-mail. The password is hashed once, and that
 * hash is both sent and signed. The signature inputs are game id, user id, e-mail, hashed password
 * and timestamp, in that order.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.currentTimestamp
import vng.com.sdk.internal.core.helper.extensions.hashPassword
import vng.com.sdk.internal.core.helper.lib352.AI

/**
 * Binds the guest account to an e-mail account: the e-mail and its (hashed) password, signed.
 */
open class MappingGuestRequest(
    gameInfo: GameInfo,
    private val userInfo: UserInfo?,
    private val email: String,
    private val password: String
) : BaseEmailParams(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        // Missing ids become empty strings so the form and the signature still get a value; only
        // sessionID is passed through as null.
        val gameId = gameInfo.gameId ?: ""
        val userID = userInfo?.userId ?: ""
        // One timestamp is read and used in both the form and the signature, so the two always
        // agree.
        val timestamp = currentTimestamp()
        val hashedPassword = password.hashPassword()
        return hashMapOf(
            "userID" to userID,
            "sessionID" to userInfo?.sessionId,
            "email" to email,
            "password" to hashedPassword,
            "timestamp" to timestamp,
            "sig" to AI.sign(gameId, userID, email, hashedPassword, timestamp),
            "gameID" to gameId,
            "ver" to AI.prt("1.2.3"),
        )
    }
}

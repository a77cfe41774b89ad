/*
 * Builds the signed parameter map for the invalidate call from the user's session, the secure
 * session id and the game id. The signature and the timestamp travel together, so the receiver can
 * recompute the signature from the sent fields.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.currentTimestamp
import vng.com.sdk.internal.core.helper.lib352.AI

/**
 * Closes the user's secure-account session; [isCallFromInitSecureAccount] tells the server the
 * session is dropped because a new one is being opened.
 */
open class InvalidateSecureAccountRequest(
    gameInfo: GameInfo,
    private val userInfo: UserInfo,
    private val secureSessionID: String,
    private val isCallFromInitSecureAccount: Boolean
) : BaseRequestParams<HashMap<String, Any>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any> {
        // A missing session id, user id or game id is sent as an empty string, never as null.
        val sessionID = userInfo.sessionId ?: ""
        val userID = userInfo.userId ?: ""
        val gameId = gameInfo.gameId ?: ""
        // Read once and used both as the timestamp field and inside sig, so the two always agree.
        val timestamp = currentTimestamp()
        // sig covers gameID, userID, secureSessionID and timestamp in that order; changing any of
        // these values or their order changes it. fromInit goes out as 1 or 0.
        return hashMapOf(
            "sessionID" to sessionID,
            "userID" to userID,
            "secureSessionID" to secureSessionID,
            "gameID" to gameId,
            "fromInit" to if (isCallFromInitSecureAccount) 1 else 0,
            "timestamp" to timestamp,
            "sig" to AI.sign(gameId, userID, secureSessionID, timestamp),
            "ver" to AI.prt("1.2.3"),
        )
    }
}

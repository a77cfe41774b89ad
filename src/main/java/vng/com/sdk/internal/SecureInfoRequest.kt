/*
 * Builds the signed parameter map that opens a secure-account session for the signed-in user.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.currentTimestamp
import vng.com.sdk.internal.core.helper.lib352.AI

/**
 * Opens a secure-account session for the signed-in user; "loginTypeName" names the account call
 * (InitSecureCall posts to it).
 */
open class SecureInfoRequest(
    gameInfo: GameInfo,
    private val userInfo: UserInfo
) : BaseRequestParams<HashMap<String, Any>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any> {
        // Missing session, user or game ids become empty strings, so the map never holds null and
        // the same strings go into both the fields and the signature.
        val sessionID = userInfo.sessionId ?: ""
        val userID = userInfo.userId ?: ""
        val gameId = gameInfo.gameId ?: ""
        // Read once, so the timestamp field and the one passed to sign are the same value.
        val timestamp = currentTimestamp()
        return hashMapOf(
            "loginTypeName" to "initSecure",
            "sessionID" to sessionID,
            "userID" to userID,
            "gameID" to gameId,
            "type" to userInfo.loginType.typeName.lowercase(),
            "timestamp" to timestamp,
            "sig" to AI.sign(gameId, userID, sessionID, timestamp),
            "ver" to AI.prt("1.2.3"),
        )
    }
}

/*
 * Builds the signed parameter map for a login request from game, secure-input and user data. It
 * also returns the first input-validation message, if any. buildParams reads session and user
 * identifiers with empty-string defaults. It then lowercases the login type name, takes a
 * timestamp and encodes the password. All of these feed AI.sign in a fixed order. getGameName
 * checks username, then password, then password confirmation, and stops at the first non-blank
 * result.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.SecureInput
import vng.com.sdk.internal.core.helper.extensions.currentTimestamp
import vng.com.sdk.internal.core.helper.extensions.encodePassword
import vng.com.sdk.internal.core.helper.extensions.validateConfirmPassword
import vng.com.sdk.internal.core.helper.extensions.validatePassword
import vng.com.sdk.internal.core.helper.extensions.validateUserName
import vng.com.sdk.internal.core.helper.lib352.AI

open class LoginRequestParams(
    gameInfo: GameInfo,
    private val secureInput: SecureInput,
    private val userInfo: UserInfo
) : BaseGameParam(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        // Missing session or user IDs are sent as empty strings rather than omitted.
        val sessionID = userInfo.sessionId ?: ""
        val userID = userInfo.userId ?: ""
        val secureSessionId = secureInput.secureSessionId
        val gameId = gameInfo.gameId ?: ""
        val type = secureInput.loginInfo.loginType.typeName.lowercase()
        // The timestamp is taken once, so the value sent matches the one that is signed.
        val time = currentTimestamp()
        val userName = secureInput.userName
        // The encoded password, not the raw one, is both signed and sent as "p".
        val password = encodePassword(secureInput.password)
        // The argument order here defines what is signed. Changing any argument, or the value
        // later sent for it, breaks the match between "sig" and the other fields.
        val sig = AI.sign(gameId, secureSessionId, userName, password, type, time)

        return hashMapOf(
            "sessionID" to sessionID,
            "userID" to userID,
            "secureSessionID" to secureSessionId,
            "gameID" to gameId,
            "type" to type,
            "timestamp" to time,
            "u" to userName,
            "p" to password,
            "sig" to sig,
            "ver" to AI.prt("1.2.3"),
        )
    }

    override fun getGameName(): String? {
        // Blank or whitespace-only results are treated as no message, so checking moves to the
        // next field.
        val userName = secureInput.userName.validateUserName()?.takeIf { it.trim().isNotEmpty() }
        val password = secureInput.password.validatePassword()?.takeIf { it.trim().isNotEmpty() }
        // The confirm-password check receives the original password to compare against. Its result
        // is returned as is, including null.
        return userName ?: password ?: secureInput.confirmPassword.validateConfirmPassword(secureInput.password)
    }
}

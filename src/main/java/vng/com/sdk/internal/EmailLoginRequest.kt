/*
 * Builds the email-login parameter map. The raw password never enters the map; it is replaced by
 * its hashed form, and a "sig" value is computed from the game id, email, hashed password and
 * timestamp.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.currentTimestamp
import vng.com.sdk.internal.core.helper.extensions.hashPassword
import vng.com.sdk.internal.core.helper.lib352.AI

open class EmailLoginRequest(
    gameInfo: GameInfo,
    private val email: String,
    private val password: String,
    private val gameConfig: GameConfig
) : BaseEmailParams(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        // A missing game id becomes an empty string in both the seed and the map, so the two stay
        // consistent.
        val gameId = gameInfo.gameId ?: ""
        // The timestamp is read once so that the value in the seed and the value sent under
        // "timestamp" are identical.
        val timestamp = currentTimestamp()
        val hashedPassword = password.hashPassword()
        // The order of these four values is what AI.sign receives; reordering them changes "sig".
        val signatureSeed = arrayOf(
            gameId,
            email,
            hashedPassword,
            timestamp
        )
        val signature = AI.sign(signatureSeed)

        // The hashed password goes under "password", and the country comes from countryLogin
        // rather than country.
        return hashMapOf<String, Any?>(
            "password" to hashedPassword,
            "email" to email,
            "timestamp" to timestamp,
            "sig" to signature,
            "gameID" to gameId,
            "lang" to gameConfig.language,
            "country" to gameConfig.ipInfo?.countryLogin,
            "ver" to AI.prt("1.2.3"),
        )
    }
}

/*
 * Builds the request map for email-based calls from the game info, game config and raw email,
 * including a signature computed over game ID, email and timestamp.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.currentTimestamp
import vng.com.sdk.internal.core.helper.extensions.trimmed
import vng.com.sdk.internal.core.helper.lib352.AI

open class EmailRequestParams(
    gameInfo: GameInfo,
    private val gameConfig: GameConfig,
    private val email: String
) : BaseEmailParams(gameInfo) {
    /**
     * Null when the email is blank after trimmed(), otherwise the trimmed value; buildParams sends
     * the raw email, not this.
     */
    val trimmedEmail: String?
        get() = email.trimmed()?.takeIf { it.trim().isNotEmpty() }

    public override fun buildParams(): HashMap<String, Any?> {
        // A missing game ID becomes an empty string, so the signature input and the gameID entry
        // are never null.
        val gameId = gameInfo.gameId ?: ""
        // One timestamp feeds both the signature and the map, so the two always match.
        val timestamp = currentTimestamp()
        val sign = AI.b(arrayOf(gameId, email, timestamp))
        val params = HashMap<String, Any?>()
        params["email"] = email
        params["timestamp"] = timestamp
        params["sig"] = sign
        params["gameID"] = gameId
        params["lang"] = gameConfig.language
        // Null when no IP info is loaded; the map accepts null values.
        params["country_login"] = gameConfig.ipInfo?.countryLogin
        params["ver"] = AI.prt("1.2.3")
        return params
    }
}

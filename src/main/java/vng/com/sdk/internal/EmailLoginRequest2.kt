/*
 * Builds the parameter map for an email login call. The game ID, email and one timestamp are
 * signed together and sent with the language, login country and a version field. getNonBlankEmail
 * separately returns the normalized email, or null when it is blank.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.helper.extensions.StringExtensions
import vng.com.sdk.internal.core.helper.lib352.SignatureHelper

open class EmailLoginRequest2(
    gameInfo: GameInfo,
    private val gameConfig: GameConfig,
    private val email: String
) : BaseEmailParams(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        val gameId = getGameInfo().getGameId() ?: ""
        val timestamp = FlowExtensions.getTimestamp()
        // Only these three values are signed, in this order, so lang and country_login are sent
        // unsigned. The timestamp that is signed is the same one that is sent.
        val inputs = arrayOf(gameId, email, timestamp)
        val sig: String = SignatureHelper.sign(inputs)
        val params = hashMapOf<String, Any?>(
            "email" to email,
            "timestamp" to timestamp,
            "sig" to sig,
            "gameID" to gameId,
            "lang" to gameConfig.getLanguage(),
            "country_login" to gameConfig.getIpInfo()?.countryLogin,
            "ver" to SignatureHelper.prt("1.2.3")
        )
        return params
    }

    fun getNonBlankEmail(): String? {
        val str = StringExtensions.normalize(email)
        // Whitespace-only input counts as blank, but a non-blank result is returned as normalized,
        // without trimming.
        if (str == null || str.trim().isEmpty()) {
            return null
        }
        return str
    }
}

/*
 * Flattens one ping result into one flat parameter map. The game id and a fixed os value come
 * first, then the target's fields from PingInfo, then the measured figures from PingParserInfo.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.PingInfo
import vng.com.sdk.internal.core.data.models.PingParserInfo

/**
 * Reports one ping measurement of a target from the ping settings.
 */
open class LatencyResult(
    gameInfo: GameInfo,
    private val pingParserInfo: PingParserInfo,
    private val pingInfo: PingInfo
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        params["gameID"] = gameInfo.gameId
        // A fixed value, the same in every report this class builds.
        params["os"] = "android"
        // The target fields come from the ping settings entry that was pinged.
        params["target_id"] = pingInfo.id
        params["target"] = pingInfo.name
        params["packet_size"] = pingInfo.packetSize
        params["packet"] = pingInfo.packet
        // From here on, the values come from the parsed output of the ping run for that target.
        params["host"] = pingParserInfo.host
        params["numeric_host"] = pingParserInfo.numericHost
        params["alive"] = pingParserInfo.alive
        params["time"] = pingParserInfo.time
        params["min"] = pingParserInfo.min
        params["max"] = pingParserInfo.max
        params["avg"] = pingParserInfo.avg
        params["stddev"] = pingParserInfo.stddev
        params["packet_loss"] = pingParserInfo.packetLoss
        return params
    }
}

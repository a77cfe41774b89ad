/*
 * Immutable bundle of game info and ping data for latency tracking, mappable to a LatencyResult
 * through the Mapper contract.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.PingInfo
import vng.com.sdk.internal.core.data.models.PingParserInfo

data class LatencyTrackingUseCaseParam(
    val gameInfo: GameInfo,
    val pingParserInfo: PingParserInfo,
    val pingInfo: PingInfo
) : Mapper<LatencyResult>

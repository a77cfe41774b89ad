/*
 * Forwards analytics events to the PASS log executor without blocking the caller. onEvent copies
 * the parameters and starts one coroutine per event on a scope owned by this singleton, so sends
 * may finish in any order and nothing waits for them.
 */
package vng.com.sdk.internal.core.analytic

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.HashMapListRequest
import vng.com.sdk.internal.LogApi
import vng.com.sdk.internal.PassLogRequestExecutor
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Sends each event to the PASS log server's webhook (Logv2.webhook), one event per call, in the
 * background; the executor logs a failed send. Always valid, since no outside library is needed.
 */
@Singleton
class PassTracking @Inject internal constructor(
    private val passLogExecutor: PassLogRequestExecutor<LogApi, String>,
    gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

    /**
     * SupervisorJob keeps the scope alive after one send fails, so later events still launch; the
     * IO dispatcher keeps the network work off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getTrackingType(): TrackingType = TrackingType.PASS()

    override fun isValid(): Boolean = true

    override fun onEvent(eventName: String, params: HashMap<String, Any>) {
        // A copy, so later changes to the caller's map do not reach the request
        val event = HashMap(params)
        scope.launch {
            passLogExecutor.execute(HashMapListRequest(listOf(event)))
        }
    }
}

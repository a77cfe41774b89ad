/*
 * Queues analytics events for the current tracking session and sends them in batches. Each logged
 * event is stamped with session, device and app data. It then either flushes the queue at once
 * when the batch limit is reached, or reschedules a delayed flush on the main looper.
 */
package vn.com.quadeno.gg.ggsigninsdk.analytics

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import vn.com.quadeno.gg.ggsigninsdk.GgSDKUtils

class AnalyticService {
    private val pendingEvents: MutableList<AnalyticEvent> = mutableListOf()

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Stays empty until startNewSession runs, and logEvent drops every event until then.
     */
    var trackingSessionId: String = ""

    private var executorService = Executors.newScheduledThreadPool(5)
    /**
     * Written into the next event as prevItemId.
     */
    private var preEventId: String? = null
    private val specialCharacters = listOf('\n')
    private val analyticApi = AnalyticApi.create()

    fun startNewSession(metadata: Map<String, String>) {
        // Set before the start event is logged, so that event passes the empty-session check.
        trackingSessionId = GgSDKUtils.generateTrackingSessionId()
        logEvent(InternalAnalyticConfiguration.startEventId, metadata)
    }

    fun logEvent(eventId: String, metadata: Map<String, String>) {
        if (trackingSessionId.isEmpty()) return

        if(!isValidMetadata(metadata)) return

        val event = createEvent(eventId, metadata)
        pendingEvents.add(event)

        preEventId = eventId

        // Cancels the flush scheduled earlier, so the delay restarts with each event. With the
        // defaults of 20 and 10_000 ms, the 20th queued event sends the batch at once, and a
        // smaller batch is sent 10 seconds after its last event.
        handler.removeCallbacksAndMessages(null)
        if (pendingEvents.size >= InternalAnalyticConfiguration.maxAnalyticEventSentCount) {
            sendEvents(pendingEvents)

            pendingEvents.clear()
        } else {
            handler.postDelayed({
                sendEvents(pendingEvents)

                pendingEvents.clear()

            }, InternalAnalyticConfiguration.maxPendingTimeAnalyticEventSent)
        }
    }

    private fun createEvent(eventId: String, metadata: Map<String, String>): AnalyticEvent {
        return AnalyticEvent(
            eventTime = System.currentTimeMillis(),
            trackingSessionId = trackingSessionId,
            prevItemId = preEventId,
            itemId = eventId,
            categoryId = null,
            metaData = metadata,
            platformId = GgAnalyticsInfoManager.PLATFORM,
            version = GgAnalyticsInfoManager.clientInfo.clientVersion,
            deviceModel = GgAnalyticsInfoManager.deviceModel,
            deviceOsVersion = GgAnalyticsInfoManager.deviceOsVersion,
            country = GgAnalyticsInfoManager.countryCode,
            language = GgAnalyticsInfoManager.languageCode,
            appId = GgAnalyticsInfoManager.appId,
            appVersion = GgAnalyticsInfoManager.clientInfo.versionName
        )
    }

    private fun sendEvents(events: List<AnalyticEvent>) {
        if(events.isNotEmpty()) {
            // toList gives the sender its own copy, so the clear that follows in logEvent does not
            // empty the batch being sent.
            AnalyticSendService(events.toList(), executorService, specialCharacters, analyticApi).run()
        }
    }

    private fun isValidMetadata(metadata: Map<String, String>) =
        metadata.isEmpty() || metadata.all { it.key.length <= 40 || it.value.length <= 40 }
}

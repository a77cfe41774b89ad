/*
 * Public entry point for analytics. initialize records the context in the info managers,
 * setConfiguration copies settings into the internal configuration, and session and event calls go
 * to one AnalyticService. That service is created only after initialize, so earlier calls do
 * nothing and trackingSessionId reads as empty.
 */
package vn.com.quadeno.gg.ggsigninsdk.analytics

import android.content.Context
import vn.com.quadeno.gg.ggsigninsdk.GgEnvironment
import vn.com.quadeno.gg.ggsigninsdk.common.GgSDKCoreInfoManager

object GgAnalytics {

    private var analyticService: AnalyticService? = null

    private fun getAnalyticService(): AnalyticService? {
        if (analyticService == null && GgAnalyticsInfoManager.initialized) {
            analyticService = AnalyticService()
        }
        return analyticService
    }

    var initialized: Boolean = false
        private set

    fun initialize(context: Context) {
        // Guarded so repeated calls do not run init on the info managers again.
        if (!initialized) {
            initialized = true

            GgAnalyticsInfoManager.init(context)
            GgSDKCoreInfoManager.init(context)
        }
    }

    fun setConfiguration(configuration: GgAnalyticConfiguration) {
        // A sandbox value of false selects PRODUCTION, whatever environment was set before.
        InternalAnalyticConfiguration.environment = if(configuration.sandbox) {
            GgEnvironment.SANDBOX
        } else {
            GgEnvironment.PRODUCTION
        }

        InternalAnalyticConfiguration.maxPendingTimeAnalyticEventSent =
            configuration.maxPendingTimeAnalyticEventSent
        InternalAnalyticConfiguration.maxAnalyticEventSentCount = configuration.maxAnalyticEventSentCount
        InternalAnalyticConfiguration.retryAnalyticEventSentCount =
            configuration.retryAnalyticEventSentFailedCount
        // AnalyticService reads these values on each logEvent call, so they apply to later events
        // without a new session.
        InternalAnalyticConfiguration.startEventId = configuration.startEventId
    }

    fun startNewSession(metadata: Map<String, String>) {
        getAnalyticService()?.startNewSession(metadata)
    }

    fun logEvent(eventId: String, metadata: Map<String, String> = emptyMap()) {
        getAnalyticService()?.logEvent(eventId, metadata)
    }

    val trackingSessionId: String
        get() = getAnalyticService()?.trackingSessionId ?: ""

    internal fun setClientInfo(clientInfo: AnalyticClientInfo) {
        GgAnalyticsInfoManager.clientInfo = clientInfo
    }
}

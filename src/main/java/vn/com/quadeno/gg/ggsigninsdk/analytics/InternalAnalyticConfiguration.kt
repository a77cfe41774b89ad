package vn.com.quadeno.gg.ggsigninsdk.analytics

import vn.com.quadeno.gg.ggsigninsdk.GgEnvironment
import vn.com.quadeno.gg.ggsigninsdk.common.GgSDKCoreInfoManager

internal object InternalAnalyticConfiguration {
    var environment = if (isDebug()) {
        GgEnvironment.DEVELOPMENT
    } else {
        GgEnvironment.PRODUCTION
    }

    var maxPendingTimeAnalyticEventSent = 10_000L

    var maxAnalyticEventSentCount = 20

    var retryAnalyticEventSentCount = 1

    /**
     * Default item id for the session start event; setConfiguration can override it.
     */
    var startEventId = "00.000.000"


    fun isDebug(): Boolean {
        // Compares two fixed strings, so the result never changes at runtime and the default
        // environment is PRODUCTION.
        return "production".contains("dev")
    }

    const val API_TIMEOUT_MILLIS = 10_000L

    const val DELAY_ANALYTIC_RETRY_MILLIS = 10_000L

    /**
     * Read on each access, so a change to environment via setConfiguration applies to later
     * requests. The manifest setting trackingDomain (GgSDKCoreInfoManager), when present, stands
     * in place of the environment's host.
     */
    val trackingDomain: String
        get() {
            GgSDKCoreInfoManager.trackingDomain?.let { return it }
            return when (environment) {
                GgEnvironment.DEVELOPMENT -> {
                    "https://test-et.analytics.example"
                }
                GgEnvironment.SANDBOX -> {
                    "https://stg-et.analytics.example"
                }
                GgEnvironment.PRODUCTION -> {
                    "https://et.analytics.example"
                }
            }
        }
}

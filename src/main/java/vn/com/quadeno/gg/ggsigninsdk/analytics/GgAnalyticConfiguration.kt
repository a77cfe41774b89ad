/*
 * Holds caller-chosen analytics settings, starting from the internal defaults. Nothing takes
 * effect until this object is passed to GgAnalytics.setConfiguration, which copies each value.
 */
package vn.com.quadeno.gg.ggsigninsdk.analytics

class GgAnalyticConfiguration {
    var sandbox = false
    var maxPendingTimeAnalyticEventSent = InternalAnalyticConfiguration.maxPendingTimeAnalyticEventSent
        set(value) {
            if (value >= 0) {
                field = value
            }
        }
    var maxAnalyticEventSentCount = InternalAnalyticConfiguration.maxAnalyticEventSentCount
        set(value) {
            if (value >= 0) {
                field = value
            }
        }
    var retryAnalyticEventSentFailedCount = InternalAnalyticConfiguration.retryAnalyticEventSentCount
        set(value) {
            if (value >= 0) {
                field = value
            }
        }
    var startEventId: String = InternalAnalyticConfiguration.startEventId
}

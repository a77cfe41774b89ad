package vn.com.quadeno.gg.ggsigninsdk.analytics

/**
 * The client version and version name each analytic event carries (version and appVersion).
 */
data class AnalyticClientInfo(val clientVersion: String, val versionName: String)

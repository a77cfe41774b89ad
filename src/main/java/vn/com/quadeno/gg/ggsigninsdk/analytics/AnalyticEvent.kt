package vn.com.quadeno.gg.ggsigninsdk.analytics

import com.google.gson.annotations.SerializedName

/**
 * One event of a batch posted to the tracking domain; null fields are left out of the JSON.
 */
data class AnalyticEvent(
    @SerializedName("event_time") val eventTime: Long,
    @SerializedName("tracking_session_id") val trackingSessionId: String,
    @SerializedName("prev_item_id") val prevItemId: String?,
    @SerializedName("item_id") val itemId: String,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("metadata") val metaData: Map<String, String>,
    @SerializedName("platform_id") val platformId: String,
    @SerializedName("version") val version: String,
    @SerializedName("device_model") val deviceModel: String,
    @SerializedName("device_os_version") val deviceOsVersion: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("app_id") val appId: String,
    @SerializedName("app_version") val appVersion: String
)

/*
 * Holds the client settings that init reads once from the app's manifest meta-data. Until init
 * runs, appId and clientToken are empty and both URLs are null. GgSignInApi reads serverUrl and
 * basicTokenHeader again on every request, so a later init applies to later calls.
 */
package vn.com.quadeno.gg.ggsigninsdk.common

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64

/**
 * The app's settings for the sign-in library, read from its manifest meta-data: the client's appId
 * and clientToken, and the base URLs that point the sign-in server (serverUrl) and the analytics
 * tracking domain (trackingDomain) at a host of one's own. Without a URL setting the placeholder
 * host of the environment stands.
 */
internal object GgSDKCoreInfoManager {
    private const val KEY_PREFIX = "vn.com.quadeno.gg.ggsigninsdk."
    private const val APP_ID_KEY = KEY_PREFIX + "appId"
    private const val CLIENT_TOKEN_KEY = KEY_PREFIX + "clientToken"
    private const val SERVER_URL_KEY = KEY_PREFIX + "serverUrl"
    private const val TRACKING_DOMAIN_KEY = KEY_PREFIX + "trackingDomain"

    var appId: String = ""
        private set

    var clientToken: String = ""
        private set

    var serverUrl: String? = null
        private set

    var trackingDomain: String? = null
        private set

    /**
     * HTTP basic credentials of the client, appId:clientToken.
     */
    val basicTokenHeader: String
        get() = "Basic " + Base64.encodeToString("$appId:$clientToken".toByteArray(), Base64.NO_WRAP)

    fun init(context: Context) {
        val metaData = try {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package is not found, metaData stays null and every setting below takes its
            // default.
            null
        }
        // A numeric value in the manifest arrives as a number, so each value is read as text.
        appId = metaData?.get(APP_ID_KEY)?.toString() ?: ""
        clientToken = metaData?.get(CLIENT_TOKEN_KEY)?.toString() ?: ""
        serverUrl = metaData?.getString(SERVER_URL_KEY)?.trimEnd('/')
        trackingDomain = metaData?.getString(TRACKING_DOMAIN_KEY)?.trimEnd('/')
    }
}

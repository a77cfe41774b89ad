/*
 * Supplies the app, device and client data stamped on each analytics event. Every lazy value is
 * computed on its first read and kept after that. countryCode therefore needs init to set
 * applicationContext before it is first read, or it stays null.
 */
package vn.com.quadeno.gg.ggsigninsdk.analytics

import android.content.Context
import android.os.Build
import java.util.Locale
import vn.com.quadeno.gg.ggsigninsdk.common.GgSDKCoreInfoManager

internal object GgAnalyticsInfoManager {
    const val PLATFORM = "2"

    var applicationContext: Context? = null
        private set

    val appId by lazy { GgSDKCoreInfoManager.appId }
    val authorizationTokenHeader by lazy { GgSDKCoreInfoManager.basicTokenHeader }
    val deviceModel by lazy { "%s %s".format(Build.MANUFACTURER, Build.MODEL) }
    val languageCode by lazy { Locale.getDefault().language }
    val countryCode by lazy { applicationContext?.resources?.configuration?.locales?.get(0)?.country }
    val deviceOsVersion by lazy { Build.VERSION.RELEASE }

    /**
     * Empty until GgAnalytics.setClientInfo replaces it.
     */
    var clientInfo: AnalyticClientInfo = AnalyticClientInfo("", "")

    var initialized: Boolean = false
        private set

    fun init(context: Context) {
        initialized = true
        applicationContext = context
    }
}

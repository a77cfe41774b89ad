/*
 * Listener passed with each AppsFlyer logEvent call that writes one log line on success or on
 * failure. The line is tagged with the event name, and on failure it also carries the error code
 * and message.
 */
package vng.com.sdk.internal.core.analytic

import com.appsflyer.attribution.AppsFlyerRequestListener
import vng.com.sdk.internal.Logger2

class AppsFlyerLogCallback(private val eventName: String) : AppsFlyerRequestListener {
    override fun onSuccess() {
        Logger2.log(message = "Sent log to Appsflyer successfully with event name: $eventName")
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        Logger2.log(
            message = "Error sending log to Appsflyer with event name: $eventName, errorCode: $errorCode, errorMessage: $errorMessage"
        )
    }
}

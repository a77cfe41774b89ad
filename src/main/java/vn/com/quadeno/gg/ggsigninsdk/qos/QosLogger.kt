/*
 * Writes QoS events as info lines to the device log. The session id is fetched through
 * sessionIdCallback on each call, so it always reflects the current session, and it stays empty
 * until the callback is replaced.
 */
package vn.com.quadeno.gg.ggsigninsdk.qos

import android.util.Log

/**
 * Quality-of-service log of the SDK: each event goes to the device log with the tracking session
 * id and the SDK version.
 */
internal object QosLogger {
    private const val TAG = "GgSignInQos"

    var sessionIdCallback: () -> String = { "" }

    var clientInfo: QosClientInfo? = null

    fun logEvent(eventName: String, message: String?) {
        Log.i(
            TAG,
            "$eventName session=${sessionIdCallback()} sdk=${clientInfo?.sdkVersion ?: ""}" +
                (message?.let { " $it" } ?: "")
        )
    }
}

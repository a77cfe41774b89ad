/*
 * Turns a user and game into the form map of the Log.submitTracking call, reading SDK and device
 * details when the map is built.
 */
package vng.com.sdk.internal

import android.os.Build
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * The tracking record of a signed-in user (Log.submitTracking): who signed in, with which channel,
 * on which device.
 */
open class TrackingParams(
    private val userInfo: UserInfo,
    gameInfo: GameInfo
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo), Mapper<TrackingParams> {

    override fun buildParams(): HashMap<String, Any?> {
        // Values may be null; for example, a UserInfo without a userId puts "userID" to null
        // rather than leaving the key out.
        val params = hashMapOf<String, Any?>()
        params["do"] = "Log.submitTracking"
        params["userID"] = userInfo.userId
        params["type"] = userInfo.loginTypeForTracking()
        params["sdk_country"] = userInfo.sdkCountry
        params["gameID"] = gameInfo.gameId
        params["game_version"] = gameInfo.gameVersion
        // Reads the SDK singleton at build time, so the SDK must already be set up with its
        // context.
        params["sdk_version"] = PassManager.sdkManager.getInstance().getSdkVersion()
        params["package_name"] = PassManager.sdkManager.getInstance().getContext().packageName
        params["device_os"] = "android"
        params["os"] = Build.VERSION.RELEASE
        params["device"] = Build.MODEL
        return params
    }
}

/*
 * Builds the parameter map for a popup-show event from the game config, the user and the game
 * info.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo

open class PopupShowRequest(
    private val gameConfig: GameConfig,
    private val userInfo: UserInfo,
    gameInfo: GameInfo
) : BaseEventParams(gameInfo) {
    override fun buildParams(): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()
        params["do"] = "Popup.show"
        params["os"] = "android"
        params["lang"] = gameConfig.language
        // A missing user id is sent as an empty string, so the key is still present in a map that
        // only takes non-null values.
        params["userID"] = userInfo.userId ?: ""
        params["package"] = PassManager.instance.contextSDK.packageName
        params["sdk_version"] = getGameInfo().sdkVersion
        return params
    }
}

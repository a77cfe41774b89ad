/*
 * Builds the parameter map for a tracking log call. The success flag chooses the "do" value,
 * either a normal log or a login-failed log, and only the failed form carries the SDK error code
 * and message. Device, country, advertising, SDK and game version fields come from GameConfig, the
 * SDK manager, Build and the AppsFlyer library. The Facebook fields are filled only for a Facebook
 * login and are otherwise sent as empty strings.
 */
package vng.com.sdk.internal

import android.os.Build
import com.appsflyer.AppsFlyerLib
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions

open class TrackingEventRequest(
    private val userInfo: UserInfo,
    gameInfo: GameInfo,
    private val errorCode: String? = null,
    private val errorMessage: String? = null,
    private val resolution: String?,
    private val isActiveAction: Boolean?,
    private val isSuccess: Boolean,
    private val gameConfig: GameConfig
) : ApiError(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        val params: HashMap<String, Any?> = HashMap()
        params["country"] = gameConfig.getIpInfo()?.country ?: ""
        params["device_token"] = gameConfig.getDeviceToken()
        params["do"] = if (isSuccess) "Log.writeLog" else "Log.writeLoginFailed"
        params["os"] = Build.VERSION.RELEASE
        params["device"] = Build.MODEL
        params["userID"] = userInfo.userId
        // Joins the tracking login type and the login country with an underscore. A null login
        // country is appended as the text "null", so a type "x" gives "x_null".
        params["type"] =
            userInfo.loginTypeForTracking() + '_' + gameConfig.getIpInfo()?.countryLogin
        params["advertising_id"] = gameConfig.getAdvertisingId()
        params["sdk_version"] = PassManager.sdkManager.getInstance().getSdkVersion()
        params["device_os"] = "android"
        params["game_version"] = getGameInfo().getGameVersion()
        params["af_version"] = AppsFlyerLib.getInstance().sdkVersion
        params["resolution"] = resolution
        params["package_name"] = PassManager.sdkManager.getInstance().getContext().packageName
        // The same device ID is sent under both "iid" and "device_id".
        params["iid"] = gameConfig.getDeviceId()
        params["device_id"] = gameConfig.getDeviceId()
        // The error fields are added only on failure, so successful logs omit these keys entirely
        // instead of sending nulls.
        if (!isSuccess) {
            params["sdk_errorCode"] = errorCode
            params["sdk_errorMessage"] = errorMessage
        }
        params["idfv"] = ""
        params["idfa"] = gameConfig.getAdvertisingId()
        params["country_code"] = gameConfig.getIpInfo()?.countryCode
        params["country_login"] = gameConfig.getIpInfo()?.countryLogin
        // Replaces the "country" entry set at the start. The value sent is this raw country field,
        // which is null when there is no IP info.
        params["country"] = gameConfig.getIpInfo()?.country
        params["appFlyer_id"] = PassManager.sdkManager.getInstance().getAppsFlyerId()
        params["device_info"] = FlowExtensions.getDeviceInfo()
        params["referrer"] = ""
        params["channel"] = ""
        params["lang"] = gameConfig.getLanguage()
        params["buildVersion"] = PassManager.sdkManager.getInstance().getBuildVersion()
        // A null or false isActiveAction leaves "action" out of the map.
        if (isActiveAction == true) {
            params["action"] = "active"
        }
        var facebookToken = ""
        var facebookEmail = ""
        var facebookId = ""
        // The three Facebook keys are always present. For a Facebook login, null UserInfo fields
        // also become empty strings.
        if (userInfo.loginType == LoginType.FACEBOOK) {
            facebookToken = userInfo.tokenForBusiness ?: ""
            facebookEmail = userInfo.email ?: ""
            facebookId = userInfo.oauthen ?: ""
        }
        params["fbAccessTokenForBussiness"] = facebookToken
        params["fbEmail"] = facebookEmail
        params["oauthen"] = facebookId
        return params
    }
}

/*
 * Holds a player's role details as a parcelable model and turns them into a signed web-view URL.
 * getLink waits for both the user and game configs, signs a '#'-separated chain of game, role,
 * account and product fields, then reads the game config again for the token and device id. It
 * appends everything as query parameters and hands the URL to the callback. With no signed-in user
 * it passes an empty string instead.
 */
package vng.com.sdk.core.data.models

import android.os.Parcelable
import java.net.URLEncoder
import kotlinx.parcelize.Parcelize
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.ModelInfoImpl
import vng.com.sdk.internal.core.helper.extensions.collect
import vng.com.sdk.internal.core.helper.extensions.collectWith
import vng.com.sdk.internal.core.helper.extensions.getMetaDataString
import vng.com.sdk.internal.core.helper.extensions.timeStamp
import vng.com.sdk.internal.core.helper.lib352.CryptoHelper

@Parcelize
open class UserNotificationInfo(
    var roleName: String? = null,

    var level: String? = null,

    var guild: String? = null,

    var serverId: String? = null,

    var roleId: String? = null

) : ModelInfoImpl(), Parcelable {

    fun getLink(callback: (String) -> Unit) {

        val pass = PassManager.instance

        // Waits for both the user config and the game config before building the link
        pass.userConfig.collectWith(pass.gameConfig) { userLiveData, sdkConfig ->

            val userInfo = userLiveData.getUserInfo()
            if (userInfo != null) {

                val uid = userInfo.userId

                val appKey = sdkConfig.appKey

                val gameInfo = PassManager.instance.gameInfoHolder().get()

                // Joins the login type value and login country with an underscore; a missing
                // ipInfo or country puts the text null after the underscore, because string
                // templates print null that way.
                val accType =
                    "${userInfo.loginType.value}_${sdkConfig.ipInfo?.countryLogin}"

                val sdkGameId = gameInfo.gameId
                // Falls back to an empty string when there is no payment info, so the last
                // signature part is empty rather than the text null.
                val productCode = gameInfo.payment?.productId ?: ""

                val timeStamp = timeStamp()

                val lang = appKey

                // Every part but the last ends with '#', and the first also starts with one. Null
                // role fields enter as the text null, so reordering parts, changing separators or
                // dropping a field gives a different signature.
                val sig = CryptoHelper.sign(
                    "#${gameInfo.gameId}#",
                    "$roleName#",
                    "$level#",
                    "$guild#",
                    "$serverId#",
                    "${userInfo.userId}#",
                    "$accType#",
                    "$lang#",
                    "$roleId#",
                    productCode
                )

                // Only an onSuccess handler is passed, so the URL is built and the callback runs
                // only from there. The token and device id come from this second read. Only the
                // five role fields are URL-encoded; the other values are appended as they are.
                pass.gameConfig.collect(CallbackWithScope(onSuccess = { config ->

                    // The passport server's setting (manifest meta-data) stands in for the host.
                    val endpoint = PassManager.instance.context.getMetaDataString("vng.com.sdk.passportServer") ?: String.format(
                        "https://login-%s.passport.example/",
                        gameInfo.gameId
                    )
                    val sb = StringBuilder()
                    sb.append(endpoint).append("?do=WebView.show&token=")
                        .append(config.token)
                        .append("&accType=").append(accType)
                        .append("&userId=").append(uid)
                        .append("&lang=").append(lang)
                        .append("&os=android&packageName=").append(PassManager.instance.context.packageName)
                        .append("&deviceId=").append(config.deviceId)
                        .append("&rolename=").append(URLEncoder.encode("$roleName", "UTF-8"))
                        .append("&level=").append(URLEncoder.encode("$level", "UTF-8"))
                        .append("&guild=").append(URLEncoder.encode("$guild", "UTF-8"))
                        .append("&roleID=").append(URLEncoder.encode("$roleId", "UTF-8"))
                        .append("&serverid=").append(URLEncoder.encode("$serverId", "UTF-8"))
                    sb.append("&sig=").append(sig)
                        .append("&ts=").append(timeStamp)
                        .append("&gameID=").append(sdkGameId)

                    val url = sb.toString()

                    callback(url)

                }))

            } else {
                // The empty string tells the caller that no user info was available.
                callback("")
            }
        }
    }
}

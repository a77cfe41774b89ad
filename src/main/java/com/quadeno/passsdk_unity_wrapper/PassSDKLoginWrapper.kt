/*
 * Connects the PASS sign-in SDK to a caller that tags each request with a string identifier, and
 * sends each answer back through CallbackPayload under that same identifier. Each reply is JSON
 * made with the shared CallbackPayload.gson. A user is wrapped in PassUserInfo and sent with
 * sendMessageOk, and an error is wrapped in PassError and sent with sendMessageError. The class
 * holds no state, so its methods may be called in any order. Only the identifier pairs a reply
 * with its request.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.quadeno.passsdk_unity_wrapper.model.PassError
import com.quadeno.passsdk_unity_wrapper.model.PassUserInfo
import com.quadeno.passsdk_unity_wrapper.model.VGSDKManageAccountModel
import vng.com.sdk.PASS
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.core.interfaces.LoginListener
import vng.com.sdk.core.interfaces.ManageAccountListener

class PassSDKLoginWrapper {

    companion object {
        const val TAG = "PassSDKLoginWrapper"
    }

    /**
     * The result comes back through the listener, not a return value, so the identifier is
     * captured in the listener and echoed in whichever branch fires.
     */
    fun showFormLogin(identifier: String) {
        Log.d(TAG, "showFormLogin")
        PASS.showLogin(object : LoginListener {
            override fun onFail(error: Error?) {
                CallbackPayload(
                    identifier,
                    CallbackPayload.gson.toJson(PassError(error))
                ).sendMessageError()
            }

            override fun onSuccess(userInfo: UserInfo) {
                CallbackPayload(
                    identifier,
                    CallbackPayload.gson.toJson(PassUserInfo(userInfo))
                ).sendMessageOk()
            }
        })
    }

    /**
     * Uses the same listener shape as showFormLogin, so callers can parse autoLogin replies the
     * same way.
     */
    fun autoLogin(identifier: String) {
        Log.d(TAG, "autoLogin")
        PASS.autoLogin(object : LoginListener {
            override fun onFail(error: Error?) {
                CallbackPayload(
                    identifier,
                    CallbackPayload.gson.toJson(PassError(error))
                ).sendMessageError()
            }

            override fun onSuccess(userInfo: UserInfo) {
                CallbackPayload(
                    identifier,
                    CallbackPayload.gson.toJson(PassUserInfo(userInfo))
                ).sendMessageOk()
            }
        })
    }

    /**
     * For example, channel 3 becomes SocialType.GOOGLE, while a channel absent from the table,
     * such as 2, becomes SocialType.UNKNOWN.
     */
    fun directLogin(channel: Int, identifier: String) {

        Log.d(TAG, "directLogin $channel")

        // Maps the caller's channel id to the SDK social type
        val socialType = when (channel) {
            8 -> SocialType.EMAIL
            11 -> SocialType.PHONE
            1 -> SocialType.FACEBOOK
            3 -> SocialType.GOOGLE
            5 -> SocialType.GUEST
            7 -> SocialType.APPLE
            10 -> SocialType.GGID
            4 -> SocialType.ZINGID
            else -> SocialType.UNKNOWN
        }

        // An unmapped channel is not rejected here; PASS is still called with UNKNOWN, and any
        // failure reaches the caller through onFail.
        PASS.directLogin(
            socialType,
            object : LoginListener {
                override fun onFail(error: Error?) {
                    CallbackPayload(
                        identifier,
                        CallbackPayload.gson.toJson(PassError(error))
                    ).sendMessageError()
                }

                override fun onSuccess(userInfo: UserInfo) {
                    CallbackPayload(
                        identifier,
                        CallbackPayload.gson.toJson(PassUserInfo(userInfo))
                    ).sendMessageOk()
                }
            }
        )
    }

    /**
     * Sends no callback, so the caller gets no confirmation that the logout finished.
     */
    fun logout() {
        PASS.logout()
    }

    fun getCurrentUser(identifier: String) {
        Log.d(TAG, "getCurrentUser")
        val userInfo = PASS.getCurrentUserInfo()
        // With nobody signed in PASS answers an empty account (no user id), never null.
        if (userInfo.userId != null) {
            CallbackPayload(
                identifier,
                CallbackPayload.gson.toJson(PassUserInfo(userInfo))
            ).sendMessageOk()
        } else {
            // Builds the error locally so that this failure reaches the caller in the same
            // PassError JSON shape as SDK failures.
            val error = Error("No current user")
            CallbackPayload(
                identifier,
                CallbackPayload.gson.toJson(PassError(error))
            ).sendMessageError()
        }
    }

    /**
     * Replies follow the same ok and error pattern as the other login methods.
     */
    fun quickLogin(identifier: String) {
        Log.d(TAG, "quickLogin")
        PASS.quickLogin(object : LoginListener {
            override fun onFail(error: Error?) {
                CallbackPayload(
                    identifier,
                    CallbackPayload.gson.toJson(PassError(error))
                ).sendMessageError()
            }

            override fun onSuccess(userInfo: UserInfo) {
                CallbackPayload(
                    identifier,
                    CallbackPayload.gson.toJson(PassUserInfo(userInfo))
                ).sendMessageOk()
            }
        })
    }

    fun manageAccount(identifier: String) {
        Log.d(TAG, "manageAccount")
        // Every outcome is sent with sendMessageOk, and the caller tells them apart by the action
        // field.
        PASS.manageAccount(
            object : ManageAccountListener {
                override fun onClose() {
                    // Action 0 marks a close, and the PassUserInfo is built from null because no
                    // user comes with this event.
                    var model = VGSDKManageAccountModel()
                    model.action = 0
                    model.userInfo = PassUserInfo(null)
                    CallbackPayload(
                        identifier,
                        CallbackPayload.gson.toJson(model)
                    ).sendMessageOk()
                }

                override fun onBoundAccountSuccess(userInfo: UserInfo) {
                    var model = VGSDKManageAccountModel()
                    // Action 1 marks a bound account and carries the user that PASS passed in.
                    model.action = 1
                    model.userInfo = PassUserInfo(userInfo)
                    CallbackPayload(
                        identifier,
                        CallbackPayload.gson.toJson(model)
                    ).sendMessageOk()
                }

                override fun onSwitchAccountSuccess(userInfo: UserInfo) {
                    var model = VGSDKManageAccountModel()
                    // Action 2 marks a switch, and the user is the account now selected.
                    model.action = 2
                    model.userInfo = PassUserInfo(userInfo)
                    CallbackPayload(
                        identifier,
                        CallbackPayload.gson.toJson(model)
                    ).sendMessageOk()
                }

            }
        )
    }
}

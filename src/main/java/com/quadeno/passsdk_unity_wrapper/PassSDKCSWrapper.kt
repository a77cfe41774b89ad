/*
 * Connects string-based calls to the PASS SDK's customer-support and AIHelp screens. JSON
 * arguments are parsed into string maps with the Gson instance held by CallbackPayload. Known keys
 * are copied into the SDK's info objects, which are then handed to PASS. Only showCustomerSupport
 * reports back, tagging each result with the caller's identifier.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.quadeno.passsdk_unity_wrapper.model.PassError
import org.json.JSONObject
import vng.com.sdk.PASS
import vng.com.sdk.core.data.models.AIHelpApiConfig
import vng.com.sdk.core.data.models.AIHelpUserInfo
import vng.com.sdk.core.data.models.CustomerSupportInfo
import vng.com.sdk.core.interfaces.CustomerSupportListener

class PassSDKCSWrapper {
    companion object {
        const val TAG = "PassSDKCSWrapper"
    }

    fun showCustomerSupport(info: String, identifier: String) {
        Log.d(TAG, "showCustomerSupport $info")
        // The TypeToken keeps the Map<String, String> type at runtime so Gson builds a string map.
        // Keys missing from info leave the matching fields null.
        val mapType = object : TypeToken<Map<String, String>>() {}.type
        val mapInfo = CallbackPayload.gson.fromJson<Map<String, String>>(info, mapType)
        val customerSupportInfo = CustomerSupportInfo().apply {
            userId = mapInfo["userId"]
            loginType = mapInfo["loginChannel"]
            roleName = mapInfo["roleName"]
            level = mapInfo["level"]
            serverId = mapInfo["serverId"]
            guild = mapInfo["guild"]
            content = mapInfo["content"]
        }
        // Both listener paths send the caller's identifier, so replies can be matched to requests.
        // Success sends the literal "completed", and an error sends the serialized PassError.
        PASS.showCustomerSupport(customerSupportInfo, object : CustomerSupportListener {
            override fun onComplete() {
                CallbackPayload(identifier, "completed").sendMessageOk()
            }

            override fun onError(error: Error) {
                CallbackPayload(identifier, CallbackPayload.gson.toJson(PassError(error))).sendMessageError()
            }
        })
    }

    fun aiHelpSetUser(info: String) {
        Log.d(TAG, "aiHelpSetUser $info")
        val mapType = object : TypeToken<Map<String, String>>() {}.type
        val mapInfo = CallbackPayload.gson.fromJson<Map<String, String>>(info, mapType)
        // userId, displayName and loginChannel fall back to empty strings, but the other setters
        // may get null. A missing customData makes Gson return null, which becomes an empty
        // JSONObject.
        val aiHelpUser = AIHelpUserInfo.Builder()
            .setUserID(mapInfo["userId"] ?: "")
            .setDisplayName(mapInfo["displayName"] ?: "")
            .setLoginType(mapInfo["loginChannel"] ?: "")
            .setRoleID(mapInfo["roleId"])
            .setRoleName(mapInfo["roleName"])
            .setServerID(mapInfo["serverId"])
            .setUserTags(mapInfo["userTags"])
            // customData arrives as a JSON string holding a flat string map
            .setCustomData(JSONObject(CallbackPayload.gson.fromJson<Map<String, String>>(mapInfo["customData"], mapType) ?: emptyMap<String, String>()))
            .build()
        PASS.setAIHelpUser(aiHelpUser)
    }

    /**
     * Both arguments are plain strings, so nothing is parsed before the config is built.
     */
    fun aiHelpShowWithConfig(entranceId: String, message: String) {
        Log.d(TAG, "aiHelpShowWithConfig $entranceId - $message")
        val config = AIHelpApiConfig.Builder()
            .setEntranceId(entranceId)
            .setWelcomeMessage(message)
            .build()
        PASS.showAIHelpConfig(config)
    }
}

/*
 * Forwards translation, store rating and permission requests to the PASS SDK. Translation and
 * permission calls return at once, and their results arrive later in listener callbacks. Those
 * results go out through CallbackPayload, tagged with the caller's identifier so the receiver can
 * match each reply to its request.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.google.gson.reflect.TypeToken
import vng.com.sdk.PASS
import vng.com.sdk.core.interfaces.RequestPermissionListener
import vng.com.sdk.core.interfaces.TranslateListener

class PassSDKUXWrapper {

    fun translate(text: String, identifier: String) {
        Log.d(TAG, "translate $text")
        // Same as the three-argument overload, but with an empty target language string.
        PASS.translate(text, "", object : TranslateListener {
            override fun onComplete(output: String) {
                CallbackPayload(identifier, output).sendMessageOk()
            }
        })
    }

    fun translate(text: String, toLanguage: String, identifier: String) {
        Log.d(TAG, "translate: $text - $toLanguage")
        PASS.translate(text, toLanguage, object : TranslateListener {
            override fun onComplete(output: String) {
                CallbackPayload(identifier, output).sendMessageOk()
            }
        })
    }

    fun storeRating() {
        Log.d(TAG, "storeRating")
        PASS.rating()
    }

    fun requestPermission(permission: String, identifier: String) {
        // The permission argument must be a JSON array of strings, so ["a","b"] becomes a
        // two-element list; malformed JSON makes Gson throw before the SDK is called.
        val listPermissions: ArrayList<String> =
            CallbackPayload.gson.fromJson(
                permission,
                object : TypeToken<ArrayList<String>?>() {}.type
            )

        val requestPermissionListener = object : RequestPermissionListener{
            override fun onSuccess() {
                // Success sends the plain string success rather than a JSON body.
                CallbackPayload(identifier, "success").sendMessageOk()
            }

            override fun onFailed(errorCode: Int, errorMessage: String) {
                // Only the message is serialized into the error payload; errorCode is not
                // included.
                val error = Error(errorMessage)
                val jsonResponse =  CallbackPayload.gson.toJson(error)

                CallbackPayload(identifier, jsonResponse).sendMessageError()
            }
        }
        PASS.requestPermission(listPermissions, requestPermissionListener)
    }



    companion object {
        internal const val TAG = "PassSDKUXWrapper"
    }
}

/*
 * Carries one reply from the native side to the engine. The identifier and message are fixed at
 * construction. Either send method wraps them in JSON with the shared Gson and posts the result
 * through UnityPlayer.UnitySendMessage. Each call posts a new message, so calling twice sends two
 * replies.
 */
package com.quadeno.passsdk_unity_wrapper

import com.google.gson.Gson
import com.unity3d.player.UnityPlayer

/**
 * One reply to a Unity call. It is delivered as
 * `UnityPlayer.UnitySendMessage("PassSDKCallbackReceiver", "OnCallback", json)` with
 * `json = {"identifier": <the call's identifier>, "ok": true|false, "message": <text>}`;
 * sendMessageOk sends ok true, sendMessageError ok false. The message is the wrapper's text as
 * given (often a JSON document itself). The Unity side drops its callback after the message,
 * unless the identifier starts with `dnr-` (it then stays for further messages).
 */
class CallbackPayload(private val identifier: String, private val message: String) {

    fun sendMessageOk() {
        send(true)
    }

    fun sendMessageError() {
        send(false)
    }

    private fun send(ok: Boolean) {
        // linkedMapOf keeps insertion order, so the keys always appear as identifier, ok, message.
        // A JSON message is embedded as an escaped string, which the receiver must parse again.
        val json = gson.toJson(linkedMapOf("identifier" to identifier, "ok" to ok, "message" to message))
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, json)
    }

    companion object {
        /** The GameObject on the Unity side that receives every reply. */
        const val GAME_OBJECT = "PassSDKCallbackReceiver"

        /** Its method that is called with the reply. */
        const val METHOD = "OnCallback"

        /** Serialises the replies' payloads (and the reply itself). */
        val gson: Gson = Gson()
    }
}

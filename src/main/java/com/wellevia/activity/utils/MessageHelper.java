/*
 * Formats results as JSON strings and delivers them in two ways. dispatch sends one event name and
 * payload to each session id through JsBridge, while answer passes the string to a single
 * JsCallback when there is one. result builds the common envelope, and each public method fills
 * its own data object first. JSON errors while filling are only logged, so a partly filled object
 * is still sent.
 */
package com.wellevia.activity.utils;

import com.wellevia.jsbridge.JsBridge;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Set;

/**
 * Builds the JSON of the customer-service events and answers: events go to every listening JS
 * session, answers to the JsCallback of one call. Every answer is {"code", "msg"[, "data"]}.
 */
public class MessageHelper {

    public static void notifyResult(Set<String> sessionIds, int code, String msg, String clientMsgId, String msgId, long msgSeq) {
        JSONObject data = new JSONObject();
        try {
            // With org.json, put with a null value removes the key, so a null clientMsgId or msgId
            // is simply left out of data.
            data.put("clientMsgId", clientMsgId).put("msgId", msgId).put("msgSeq", msgSeq);
        } catch (JSONException e) {
            Logger.e("notifyResult e = " + e.getMessage());
        }
        // For code 0, msg "ok" and msgSeq 12, the payload is
        // {"code":0,"msg":"ok","data":{"clientMsgId":...,"msgId":...,"msgSeq":12}}.
        dispatch(sessionIds, "onSendResult", result(code, msg, data));
    }

    public static void pushMessage(Set<String> sessionIds, JSONObject message) {
        if (message != null) {
            // The message is passed through as it is, without the code/msg envelope, and a null
            // message sends nothing.
            dispatch(sessionIds, "onReceiveMessage", message.toString());
        }
    }

    public static void notifyOnline(Set<String> sessionIds, boolean online) {
        // Built by concatenation; a boolean prints as true or false, so the text is always valid
        // JSON.
        dispatch(sessionIds, "onOnlineStatus", "{\"online\":" + online + "}");
    }

    public static void callbackDownloadSuccess(String resourceId, String path, JsCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("resourceId", resourceId).put("path", path);
        } catch (JSONException e) {
            Logger.e("callbackDownloadSuccess e = " + e.getMessage());
        }
        answer(callback, result(0, "success", data));
    }

    public static void callbackError(int code, String msg, JsCallback callback) {
        // Error answers carry no data, so code 404 with msg "not found" gives
        // {"code":404,"msg":"not found"}.
        answer(callback, result(code, msg, null));
    }

    public static void callbackResendSuccess(long msgSeq, String clientMsgId, JsCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("msgSeq", msgSeq).put("clientMsgId", clientMsgId);
        } catch (JSONException e) {
            Logger.e("callbackResendSuccess e = " + e.getMessage());
        }
        answer(callback, result(0, "success", data));
    }

    public static void callbackResendError(int code, String msg, String clientMsgId, JsCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("clientMsgId", clientMsgId);
        } catch (JSONException e) {
            Logger.e("callbackResendError e = " + e.getMessage());
        }
        answer(callback, result(code, msg, data));
    }

    public static void callbackLocalMessages(JSONArray messages, JsCallback callback) {
        // The array becomes the data field as it is.
        answer(callback, result(0, "success", messages));
    }

    private static String result(int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        try {
            // put with a null msg removes that key, and putOpt skips a null data, so either may be
            // absent; code is always present.
            result.put("code", code).put("msg", msg).putOpt("data", data);
        } catch (JSONException e) {
            Logger.e("result e = " + e.getMessage());
        }
        return result.toString();
    }

    private static void answer(JsCallback callback, String json) {
        if (callback != null) {
            // A null callback drops the answer without any log.
            callback.callback(json);
        }
    }

    /**
     * Sends to a copy of the ids, since sessions come and go on other threads.
     */
    private static void dispatch(Set<String> sessionIds, String event, String json) {
        // Every session gets its own dispatch call with the same JSON string, and an empty set
        // sends nothing.
        for (String sessionId : new ArrayList<>(sessionIds)) {
            JsBridge.dispatch(sessionId, event, json);
        }
    }
}

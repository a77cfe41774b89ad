/*
 * Small helpers for locale-fixed formatting, building and checking JSON replies with code and
 * message fields, and making dashless UUIDs.
 */
package com.brimemex.android.library.crashsdk.util;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Fixed to US so that formatted numbers use a dot as the decimal separator whatever the device
     * locale.
     */
    private static Locale LOCALE = Locale.US;

    public static String format(String pattern, Object... args) {
        return String.format(LOCALE, pattern, args);
    }

    /**
     * True only when the top-level code field is 1; a missing code reads as 0 and unparsable text
     * is caught, so both give false.
     */
    public static boolean isSuccessResponse(String responseData) {
        boolean isSuccess = false;

        try {
            JSONObject rootNode = new JSONObject(responseData);
            int statusCode = rootNode.optInt("code");
            isSuccess = (statusCode == 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    public static String buildErrorJson(String msg) {
        return buildJsonResponse(-1, msg);
    }

    public static String buildCodeJson(int code) {
        return buildJsonResponse(code, "");
    }

    public static String buildJsonResponse(int code, String message) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            jo.put("message", (message == null ? "" : message));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Yields 32 hex characters: the 36-character random UUID with its four dashes removed.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

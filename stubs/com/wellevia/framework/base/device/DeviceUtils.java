// Stand-in for the device-id framework (outside code, not served): one random device id, kept in the app's preferences.
package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

public class DeviceUtils {
    static final String PREFS = "wellevia_framework_device";
    static final String KEY_UUID = "device_uuid";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Hands the stored device id to the listener, making and storing one on the first call.
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, MiitSDKListener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid;
        synchronized (DeviceUtils.class) {
            uuid = prefs.getString(KEY_UUID, "");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_UUID, uuid).commit();
            }
        }
        if (debug) {
            Log.d("DeviceUtils", "device uuid " + uuid + " (" + accessType + ")");
        }
        if (listener != null) {
            listener.onMiitSDKFinishValidation(uuid);
        }
    }
}

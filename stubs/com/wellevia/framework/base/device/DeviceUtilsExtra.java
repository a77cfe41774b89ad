// Stand-in for the device-id framework (outside code, not served): the device id already made, if any.
package com.wellevia.framework.base.device;

import android.content.Context;

public class DeviceUtilsExtra {
    /**
     * The id that DeviceUtils.getDeviceUUID stored, or "" before it has made one.
     */
    public static String getExistDeviceUUID(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(DeviceUtils.PREFS, Context.MODE_PRIVATE)
                .getString(DeviceUtils.KEY_UUID, "");
    }
}

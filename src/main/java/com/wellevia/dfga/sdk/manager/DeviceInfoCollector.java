/*
 * Builds a new map of device fields on every call. udid is always present. The Build fields and
 * the stored cpu and gpu strings are added only while DataCollectSwitch allows collection.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.os.Build;

import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.util.HashMap;

/**
 * Collects the device fields that go with every record; "udid" is the device id.
 */
public class DeviceInfoCollector {
    private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();

    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        // udid is added before the switch check, so it is present in both the full and the reduced
        // map.
        info.put("udid", DeviceUtilsExtra.getExistDeviceUUID(context));
        if (!DataCollectSwitch.getInstance().isCollectEnabled()) {
            return info;
        }
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("product", Build.PRODUCT);
        info.put("hardware", Build.HARDWARE);
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        // cpu and gpu come from preferences and default to empty when nothing was ever stored.
        info.put("cpu", PreferenceStore.get(context, "preference_cpu_info", ""));
        info.put("gpu", PreferenceStore.get(context, "preference_gpu_info", ""));
        // A new map each time lets UploadManager merge extras into it without touching shared
        // state.
        return info;
    }
}

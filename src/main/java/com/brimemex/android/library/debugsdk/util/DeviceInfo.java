/*
 * Reads device properties through reflection, so the code builds against the public SDK while
 * reaching hidden or vendor-only APIs. Every reflective failure falls back to a default value
 * instead of throwing.
 */
package com.brimemex.android.library.debugsdk.util;

import android.text.TextUtils;

public final class DeviceInfo {


    public static String getHwPlatformVersion() {
       return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * True only when the BuildEx class loads and its getOsBrand call returns "Harmony" in any
     * letter case. A missing class or method, or a null brand, is swallowed and gives false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Calls the hidden SystemProperties.get(String). An empty result and any reflection failure
     * both yield defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            value = (String) clz.getDeclaredMethod("get", String.class).invoke(clz, key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }
}

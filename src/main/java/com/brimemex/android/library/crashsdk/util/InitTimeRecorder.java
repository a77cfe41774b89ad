/*
 * Persists the process start time, an integer version value and the device ID in a private
 * SharedPreferences file named CRASHCORE, each behind a setter and a getter.
 */
package com.brimemex.android.library.crashsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class InitTimeRecorder {
    private static final String PREFS_NAME = "CRASHCORE";

    /**
     * Key names inside that preferences file; renaming one leaves values already stored under the
     * old name unreadable.
     */
    public interface PrefKeys {
        String KEY_PROCESS_START_TIME = "PROCESS_STARTTIME";
        String KEY_VERSION_NAME = "VERSION_NAME";
        String KEY_DEVICE_ID = "DEVICE_ID";
    }

    /**
     * apply() writes asynchronously, so getters in this process see the value at once but it may
     * reach disk later.
     */
    public static void setProcessStartTime(final Context context, final long timeMillis) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        preferences.edit().putLong(PrefKeys.KEY_PROCESS_START_TIME, timeMillis).apply();
    }

    /**
     * 0 when no start time has been stored.
     */
    public static long getProcessStartTime(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PrefKeys.KEY_PROCESS_START_TIME, 0);
    }

    /**
     * The value is stored and read as an int; 0 when absent.
     */
    public static int getVersionName(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PrefKeys.KEY_VERSION_NAME, 0);
    }

    public static void setVersionName(Context context, int versionName) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(PrefKeys.KEY_VERSION_NAME, versionName).apply();
    }

    public static void setDeviceId(final Context context, String deviceId) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(PrefKeys.KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * Null when no ID has been stored, and ConfigLoader.getDeviceId returns that null to its
     * caller.
     */
    public static String getDeviceId(final Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PrefKeys.KEY_DEVICE_ID, null);
    }

}

/*
 * Gathers device facts: the current network class, root indicators, the manufacturer and a device
 * ID. The ID is cached in a static field in front of the preferences kept by InitTimeRecorder.
 * fetchDeviceId obtains it asynchronously from DeviceUtils and stores it through setDeviceId in
 * both places before the callback runs. Until a value has been stored, getDeviceId returns null.
 */
package com.brimemex.android.library.crashsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public final class ConfigLoader {
    /**
     * Shared by getDeviceId and setDeviceId; while it is null or empty, every getDeviceId call
     * reads the preferences again.
     */
    private static String cachedDeviceId;

    public interface ConfigCallback {
        void onComplete();
    }

    /**
     * Returns NETWORK_NONE when there is no connectivity service or no usable active network, WIFI
     * for a Wi-Fi connection, and otherwise maps the telephony network type to 2G, 3G, 4G or 5G.
     * An unmapped type produces the unknown label joined to the raw number by a full-width colon,
     * so a type of 99 gives UNKNOW_NETWORK_MOBILE：99.
     */
    public static String getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "NETWORK_NONE";
        }
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return "NETWORK_NONE";
        }
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType;
        // Above API 29 the data network type is read, which needs READ_PHONE_STATE; without that
        // grant the method returns the permission's name as its result instead of a network class.
        if (Build.VERSION.SDK_INT > 29) { //Build.VERSION_CODES.Q
            if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "Manifest.permission.READ_PHONE_STATE";
            }
            networkType = tm.getDataNetworkType();
        } else {
            networkType = tm.getNetworkType();
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOW_NETWORK_MOBILE";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case 11/*TelephonyManager.NETWORK_TYPE_IDEN*/:
            case 16/*TelephonyManager.NETWORK_TYPE_GSM*/:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case 12/*TelephonyManager.NETWORK_TYPE_EVDO_B*/:
            case 14/*TelephonyManager.NETWORK_TYPE_EHRPD*/:
            case 15/*TelephonyManager.NETWORK_TYPE_HSPAP*/:
            case 17/*TelephonyManager.NETWORK_TYPE_TD_SCDMA*/:
                return "3G";
            case 13/*TelephonyManager.NETWORK_TYPE_LTE*/:
            case 18/*TelephonyManager.NETWORK_TYPE_IWLAN*/:
                return "4G";
            case 20/*TelephonyManager.NETWORK_TYPE_NR*/:
                return "5G";
            default:
                return "UNKNOW_NETWORK_MOBILE" + "：" + networkType;
        }
    }

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        cachedDeviceId = InitTimeRecorder.getDeviceId(context);

        return cachedDeviceId;
    }

    /**
     * Runs which su and treats any output line as proof that su can be found; any error, including
     * a missing which binary, counts as false, and a started child process is destroyed in
     * finally.
     */
    private static boolean canRunSu() {
        boolean canExecSu = false;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            if (in.readLine() != null) {
                canExecSu = true;
            }
        } catch (Throwable e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return canExecSu;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * The checks run in this order and stop at the first hit: test-keys build tag, known su file
     * paths, then running which su.
     */
    public static boolean isRooted() {
        return isTestKeysBuild() || hasSuBinaryFile() || canRunSu();
    }

    /**
     * True as soon as any listed path exists; only existence is checked, not whether the file can
     * run.
     */
    private static boolean hasSuBinaryFile() {
        String[] Paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };

        boolean result = false;
        for (int i = 0; i < Paths.length; i++) {
            String path = Paths[i];
            if (new File(path).exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static void setDeviceId(Context context, String deviceId) {
        cachedDeviceId = deviceId;

        InitTimeRecorder.setDeviceId(context, deviceId);
    }

    /**
     * The mainland network choice maps to the mainland access type and every other value maps to
     * oversea. The listener stores the returned ID through setDeviceId, so cache and preferences
     * agree, and then runs the callback if one was given.
     */
    public static void fetchDeviceId(final Context context, NetCoreAPI.Net net, final ConfigCallback callback) {
        DeviceUtils.getDeviceUUID(
                context,
                net == NetCoreAPI.Net.NET_MAINLAND ? BaseframeworkAccessType.MAIN_LAND : BaseframeworkAccessType.OVERSEA,
                new MiitSDKListener() {
                    @Override
                    public void onMiitSDKFinishValidation(String deviceId) {
                        setDeviceId(context, deviceId);

                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
        });
    }

    /**
     * A null tag string counts as not a test-keys build.
     */
    private static boolean isTestKeysBuild() {
        String buildTag = Build.TAGS;
        return buildTag != null && buildTag.contains("test-keys");
    }
}

/*
 * Static, stateless helpers that read device and app facts from the package manager, the network
 * interfaces, kernel files and the Build constants. No method throws. Each catches its own
 * failures and returns a fallback: an empty string for the version and the CPU clock, a
 * placeholder for the address, Build.HARDWARE for the CPU model, and false for a missing package.
 * The methods do not depend on each other, except that GetCPUFreq reads through readFirstLine.
 */
package com.brimemex.lingxiao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.util.DiskUtils;
import com.brimemex.android.library.debugsdk.util.DeviceInfo;
import com.wellevia.component.notification.permission.ForegroundChecker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts that the modules hand on to the Unity side.
 */
public class AndroidTool {

    public static String GetAppVersion(Context context) {
        try {
            // versionName is the display version from the manifest, not the integer version code,
            // and it can be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Total RAM as text, e.g. "3.75 G".
     */
    public static String getTotalRam(Context context) {
        return DiskUtils.getTotalMemoryText(context);
    }

    /**
     * The Wi-Fi interface's hardware address; Android 6+ hides it from apps, which then get
     * 02:00:00:00:00:00.
     */
    public static String getAdresseMAC(Context context) {
        try {
            // If the enumeration is null, Collections.list throws, and the catch below ends in the
            // placeholder address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 counts, in any letter case; interfaces without a
                // hardware address, such as loopback, give null and are skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two upper-case hex digits, negative bytes included, and the
                // pairs are joined by colons; e.g. bytes 0x0A and (byte) 0xBC give "0A:BC".
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                // The first wlan0 with an address wins, and the loop ends here.
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The highest clock of cpu0 in kHz, as the kernel reports it; "" when it is not readable.
     */
    public static String GetCPUFreq() {
        // The file holds one number; e.g. "2000000" means 2 GHz.
        String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return freq == null ? "" : freq.trim();
    }

    /**
     * The "Hardware" (or "model name") entry of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String GetCPUModel() {
        // Each line reads "key: value" with padding around the key, so the key is cut at the first
        // colon and trimmed before it is compared.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("Hardware") || key.equals("model name")) {
                    // The first line with either key wins, so the order of lines in the file
                    // decides between the two keys.
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the file opens but has neither key.
        return Build.HARDWARE;
    }

    /**
     * Emulators show themselves in the build's fingerprint, model, hardware or product names.
     */
    public static boolean IsSimulator(Context context) {
        // One matching check is enough, and every check reads only the Build constants.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean IsPackageInstalled(Context context, String packageName) {
        // Empty or null names are rejected before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // From Android 11 the package manager reports only the packages the app may see under
            // its manifest's queries, so a package it cannot see counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean IsHarmonyOS() {
        return DeviceInfo.isHarmonyOs();
    }

    /**
     * HarmonyOS sets a platform version property that Android leaves empty.
     */
    public static boolean CheckHarmonyVersion() {
        return !TextUtils.isEmpty(DeviceInfo.getHwPlatformVersion());
    }

    public static boolean isForeground(Context context) {
        return ForegroundChecker.getInstance().isAppInForeground(context);
    }

    /**
     * null stands for a missing, unreadable or empty file, and GetCPUFreq turns it into "".
     */
    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}

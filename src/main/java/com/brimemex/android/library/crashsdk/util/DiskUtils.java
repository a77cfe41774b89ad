/*
 * Reads device resource figures: free and total external storage, this process's memory use,
 * system total and available RAM, and battery level. Storage is given both as a two-decimal
 * gigabyte string and as a raw byte count, each computed as StatFs block size times block count.
 * Strings go through CommonUtils.format, so decimals always use a dot.
 */
package com.brimemex.android.library.crashsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskUtils {
    /**
     * Returns the text -1 when external storage is not mounted. Example: 4096-byte blocks with
     * 2,621,440 available give 10,737,418,240 bytes, which divided by 1024³ prints as 10.00 G. The
     * product is formed in double, so it cannot overflow a long.
     */
    public static String getAvailableStorageText() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            double ret = (double) blockSize * availCount / (((long) 1024) * 1024 * 1024);
            return CommonUtils.format("%.2f G", ret);
        }
        return "-1";
    }

    /**
     * Same figure in bytes, but 0 rather than -1 when storage is not mounted.
     */
    public static double getAvailableStorageBytes() {
        double ret = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            ret = (double) blockSize * availCount;
        }
        return ret;
    }

    /**
     * Uses the total block count instead of the available blocks; the text -1 when unmounted.
     */
    public static String getTotalStorageText() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long bockCount = sf.getBlockCountLong();
            double ret = (double) blockSize * bockCount / (((long) 1024) * 1024 * 1024);
            return CommonUtils.format("%.2f G", ret);
        }
        return "-1";
    }

    /**
     * Total bytes, or 0 when unmounted.
     */
    public static double getTotalStorageBytes() {
        double ret = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long bockCount = sf.getBlockCountLong();
            ret = (double) blockSize * bockCount;
        }
        return ret;
    }

    /**
     * Reports this process's total PSS, which Debug.MemoryInfo gives in kilobytes. Above 1,048,576
     * kB it is shown in G, otherwise in M, so 204,800 kB becomes 200.00 M. An empty string is
     * returned if no memory info comes back.
     */
    public static String getAppMemoryText(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});

        String result = "";
        if (memoryInfoArray.length > 0) {
            if (memoryInfoArray[0].getTotalPss() > 1024 * 1024) {
                result = CommonUtils.format("%.2f G", ((float) memoryInfoArray[0].getTotalPss() / (float) (1024 * 1024)));
            } else {
                result = CommonUtils.format("%.2f M", ((float) memoryInfoArray[0].getTotalPss() / 1024.0f));
            }
        }

        return result;
    }

    /**
     * ActivityManager.MemoryInfo gives totalMem in bytes; dividing by 1024³ yields gigabytes, so
     * 8,589,934,592 becomes 8.00 G.
     */
    public static String getTotalMemoryText(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        String totalMem = CommonUtils.format("%.2f G", (float) mi.totalMem / (1024 * 1024 * 1024.0f));

        return totalMem;
    }

    /**
     * Same conversion as the total figure, applied to memory currently available to the system.
     */
    public static String getAvailableMemoryText(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        String availMem = CommonUtils.format("%.2f G", (float) mi.availMem / (1024 * 1024 * 1024.0f));

        return availMem;
    }

    /**
     * BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage, so 57 becomes 57%.
     */
    public static String getBatteryLevelText(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        return (level + "%");
    }
}

/*
 * Reports the size of the storage volume that holds the cache directory.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.os.StatFs;

public class DiskUtils {

    /**
     * Size in MB of the storage volume that holds the app's cache directory.
     */
    public static long getCacheSize(Context context) {
        StatFs statFs = new StatFs(context.getCacheDir().getPath());
        // getTotalBytes is the volume's capacity, not its free space, and integer division drops
        // any partial megabyte.
        return statFs.getTotalBytes() / (1024 * 1024);
    }
}

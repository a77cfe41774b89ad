/*
 * Formats byte counts and second counts for notice text, and reads the app's launcher icon
 * resource id for the small icon.
 */
package com.wellevia.component.download.status;

import android.content.Context;

import java.text.DecimalFormat;

public class FormatUtil {
    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getAppIcon(Context context) {
        int res = 0;
        try {
            res = context
                    .getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(),
                            0)
                    .applicationInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Splits seconds into two-digit hours, minutes and seconds. For example, 3725 gives
     * "01:02:05". Hours are taken modulo 24, so whole days drop out: 90000 gives "01:00:00".
     */
    public static String formatDuration(long duration) {
        long second = duration % 60;
        String secondStr = second < 10 ? "0" + second : String.valueOf(second);
        duration /= 60;

        long minute = duration % 60;
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
        duration /= 60;

        long hour = duration % 24;
        String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);

        return hourStr + ':' + minuteStr + ':' + secondStr;
    }

    /**
     * For example, 1536 gives one digit group, 1536/1024 = 1.5, and "1.5K". 1000 stays in group 0
     * and prints as "1,000B". Zero and negative sizes give "0".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "K", "M", "G", "T"};
        // 计算单位的，原理是利用lg,公式是 lg(1024^n) = nlg(1024)
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(
                size / Math.pow(1024, digitGroups)
        ) + units[digitGroups];
    }
}

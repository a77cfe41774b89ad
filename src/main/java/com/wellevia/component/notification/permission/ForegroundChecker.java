/*
 * Reports whether the current process runs at foreground importance by finding its pid in the
 * system's running-process list. Instances come from a lazily loaded holder singleton.
 */
package com.wellevia.component.notification.permission;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundChecker {

    public ForegroundChecker() {
        new AtomicInteger(-1);
    }

    /**
     * The holder class is initialised on the first call, giving one shared instance without
     * locking.
     */
    public static ForegroundChecker getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isAppInForeground(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        boolean isForeground = false;
        // Only entries with this process's pid count. Visible or service importance counts as not
        // foreground, and no match returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == myPid) {
                // the last entry of this process decides the result
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                } else {
                    isForeground = false;
                }
            }
        }

        return isForeground;
    }

    private static class InstanceHolder {
        private static ForegroundChecker instance = new ForegroundChecker();
    }
}

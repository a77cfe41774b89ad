/*
 * On any broadcast, restarts the app through its launcher intent. FLAG_ACTIVITY_NEW_TASK is needed
 * because a receiver's context is not an activity, and an app without a launcher activity only
 * logs an error.
 */
package com.zeus.androidkeepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the tap on the keep-alive notification and brings the game back to the front.
 */
public class MuteMusicServiceNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if(launch == null) {
            Log.e(KeepAliveManager.TAG, "no launch activity");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launch);
    }
}

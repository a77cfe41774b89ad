/*
 * Schedules a one-shot notification for a later time and posts it when the alarm fires. startAlarm
 * stores the title and text in the broadcast Intent, hands a PendingIntent to AlarmManager and
 * records it in the static piList. When the alarm fires, onReceive reads those extras back and
 * posts a notification that opens MainActivity. It posts nothing while the app is in the
 * foreground. clearNotification removes the notifications already shown and cancels every alarm
 * recorded in piList.
 */
package com.brimemex.lingxiao.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brimemex.lingxiao.R;
import com.brimemex.lingxiao.utils.AndroidTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Channel that onReceive creates and posts every notification to.
     */
    static final String CHANNEL_ID = "LocalNotification";

    /**启动定时任务
     * @param title 通知栏标题
     * @param text 通知栏内容
     * @param seconds 触发时间，距离当前时间多少秒之后
     * @param id 通知id，唯一标识，可用于取消通知。
     */
    public static void startAlarm(Activity activity, String title, String text, int seconds, int id)
    {
        // Trigger time is now plus the given seconds in wall-clock milliseconds, e.g. seconds = 60
        // fires one minute from the call.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, seconds);
        long triggerTime = c.getTimeInMillis();

        AlarmManager alm = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, AlarmReceiver.class);
        System.out.println(activity.getPackageName());
        intent.putExtra("name", activity.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("label", text);
        // The request code id keeps PendingIntents for different ids apart. Reusing an id matches
        // the earlier PendingIntent, so FLAG_UPDATE_CURRENT swaps in the new extras and set()
        // replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alm.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);

        // Kept so clearNotification can cancel the alarm later, since AlarmManager cannot cancel
        // it without the same PendingIntent.
        piList.add(pi);
    }

    /**清除所有通知，包括已显示的和未显示的
     */
    public static void clearNotification(Context context){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll only removes notifications already posted. Alarms still pending are cancelled
        // separately below.
        nm.cancelAll();

        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels each alarm that startAlarm recorded, then empties the list so the same ones are
        // not cancelled again.
        for(PendingIntent pi : piList){
            alm.cancel(pi);
        }
        piList.clear();
    }

    /**
     * Shared by startAlarm and clearNotification. Alarms are added here and removed only by
     * clearNotification.
     */
    public static List<PendingIntent> piList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // An alarm that fires while the app is visible is dropped, not delayed.
        boolean isForeground = AndroidTool.isForeground(context);
        if(isForeground){
            //前台，不再通知
            return;
        }

        NotificationManager manager=(NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));

        Bundle b = intent.getExtras();
        System.out.println(b.get("title"));
        Class<?> toClass = null;
        try {
            // The notification tap target is looked up by class name. If it cannot be loaded, no
            // notification is posted.
            toClass = context.getClassLoader().loadClass("com.brimemex.lingxiao.MainActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i("devuser", e.toString());
            return;
        }

        ApplicationInfo appInfo = null;
        PackageManager packMgr = context.getPackageManager();
        try {
            appInfo = packMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("devuser", e.toString());
            return;
        }
        // The app's launcher icon from the manifest is used as the small icon, which a
        // notification needs to be shown.
        int notifyIconId = appInfo.icon;

        // Gives a value from 1 to 10000, e.g. a random 0.5 gives 5001. The same number serves as
        // the notification id and the PendingIntent request code, so two alarms rarely overwrite
        // each other's notification.
        int mNotificationId = (int)(Math.random()*10000+1);
        PendingIntent contentIntent = PendingIntent.getActivity(context, mNotificationId, new Intent(context, toClass), 0);

        NotificationCompat.Builder notificationBuilder = null;
        // Android 8+ drops a notification that has no channel.
        NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.alarm_channel_name)).build());
        // Title and text come from the "title" and "label" extras that startAlarm put in the
        // Intent. Auto-cancel removes the notification once it is tapped.
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notifyIconId)
                .setTicker("通知来了")
                .setContentTitle((String) b.get("title"))
                .setContentText((String) b.get("label"))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent);

        manager.notify(mNotificationId, notificationBuilder.build());
    }
}

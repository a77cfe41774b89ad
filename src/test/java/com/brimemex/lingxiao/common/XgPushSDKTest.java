/*
 * Checks that XgPushSDK schedules local notifications as alarms and that the alarm receiver posts
 * them only when the app is in the background. push sends the command with a date string, fireWith
 * plays the alarm going off at a chosen process importance, and the test reads the shadowed alarm
 * and notification services. ClearLocalNotification runs in setUp so each test starts with nothing
 * scheduled.
 */
package com.brimemex.lingxiao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XgPushSDKTest {
    private MainActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    /**
     * One hour ahead, rounded down to a whole second, because the date string carries only
     * seconds.
     */
    private final long at = (System.currentTimeMillis() / 1000 + 3600) * 1000;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts each test with no alarms or notices held by the SDK.
        SdkManager.getInstance().invoke("XgPushSDK", "ClearLocalNotification", null);
    }

    private void push(String func, String extra) {
        // Formatted in the default time zone; extra is added inside the JSON object, so it must
        // start with a comma.
        String date = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(new Date(at));
        SdkManager.getInstance().invoke("XgPushSDK", func,
                "{\"id\":7,\"title\":\"Raid\",\"content\":\"The raid starts\",\"date\":\"" + date + "\"" + extra + "}");
    }

    private void fireWith(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = importance;
        // The receiver decides between foreground and background from this process entry, matched
        // by this process's pid.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // As Android does when the alarm goes off (Robolectric delivers no explicit broadcast to a manifest receiver).
        new AlarmReceiver().onReceive(activity.getApplicationContext(), shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent());
    }

    @Test
    public void schedulesPostsInTheBackgroundLoopsDailyAndClears() {
        push("PushLocalNotification", "");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type);
        // 1500 ms of tolerance absorbs the change from a date string back to milliseconds.
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime, 1500.0);
        // CACHED counts as background, so a notice is expected.
        fireWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Raid", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The raid starts", notice.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notifications.getNotificationChannel(notice.getChannelId()));
        // Tapping the notice opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        push("PushLocalNotificationLoop", ",\"dayloop\":3");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // dayloop 3 adds three alarms to the one already scheduled.
        assertEquals(1 + 3, scheduled.size());
        // The fourth alarm is two days after the first, so the loop covers days 0, 1 and 2.
        assertEquals(at + 2 * 24 * 3600 * 1000L, scheduled.get(3).triggerAtTime, 1500.0);

        SdkManager.getInstance().invoke("XgPushSDK", "ClearLocalNotification", null);
        // Clearing removes both the pending alarms and the notices already posted.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void anAlarmInTheForegroundPostsNothing() {
        push("PushLocalNotification", "");
        // In the foreground the alarm still fires, but no notice is posted.
        fireWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}

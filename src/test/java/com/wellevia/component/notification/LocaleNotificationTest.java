/*
 * Checks that LocaleNotification, while the app counts as in the background, passes download state
 * to DownloadStatusService, which renders it from a JSON text template into one notice id. Each
 * update starts the service with an intent. Robolectric only records started services and does not
 * run them, so the test replays that intent on a service it builds itself. The same id later shows
 * the completed and the failed text, and a plain local notice goes under a second id on its own
 * channel.
 */
package com.wellevia.component.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.brimemex.lingxiao.MainActivity;
import com.wellevia.component.download.status.ContextHolder;
import com.wellevia.component.notification.core.DownloadStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocaleNotificationTest {

    private static String text(Notification notice, String key) {
        return notice.extras.getCharSequence(key).toString();
    }

    /** The intent the app started its notice service with, after the main looper ran. */
    private static Intent started(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadStatusService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void inTheBackgroundItsServiceShowsProgressThenTheFinalNotice() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = (Application) ContextHolder.getContext();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // A cached importance on this process's entry makes the app count as in the background for
        // the notice logic.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        LocaleNotification.enableLocalNotification(true);
        // The detail template holds three placeholders, and each one becomes its own line in the
        // expanded notice.
        LocaleNotification.setNotificationTextInfo("{\"progress\":{\"title\":\"Updating\",\"percentage\":\"${percentage} done\","
                + "\"detail\":\"${current/total}${speed}${time}\"},\"complete\":{\"title\":\"Updated\",\"content\":\"Ready to play\"},"
                + "\"fail\":{\"title\":\"Update failed\",\"content\":\"Try again\"}}");
        LocaleNotification.setDownloadStates(2);
        LocaleNotification.sendUpdateProgressAction(2048, 0.5, 512);
        ServiceController<DownloadStatusService> service = Robolectric.buildService(DownloadStatusService.class, started(app))
                .create().startCommand(0, 1);
        Notification progress = notices.getNotification(109876487);
        assertEquals("Updating", text(progress, Notification.EXTRA_TITLE));
        // A fraction of 0.5 appears as 50.0% in the text and as 50 in the progress extra.
        assertEquals("50.0% done", text(progress, Notification.EXTRA_TEXT));
        assertEquals(50, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // 1K/2K, 512B/s and 00:00:02 follow from 2048 bytes at half done, with the remaining 1024
        // bytes moving at 512 bytes per second.
        assertArrayEquals(new CharSequence[]{"1K/2K", "512B/s", "00:00:02"}, progress.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // the player is back in the game before the end: the final notice still replaces the progress
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        LocaleNotification.setDownloadStates(3);
        // The second start reaches the same service with a new start id; once the final notice has
        // replaced the progress, the service stops itself.
        service.withIntent(started(app)).startCommand(0, 2);
        assertEquals("Updated", text(notices.getNotification(109876487), Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        LocaleNotification.setDownloadStates(4);
        // A freshly built service renders the failure text under the same id as the progress
        // notice.
        Robolectric.buildService(DownloadStatusService.class, started(app)).create().startCommand(0, 1);
        assertEquals("Try again", text(notices.getNotification(109876487), Notification.EXTRA_TEXT));

        LocaleNotification.sendLocalNotification("Guild war", "Starts at 20:00");
        assertEquals("Guild war", text(notices.getNotification(109876488), Notification.EXTRA_TITLE));
        // A plain local notice uses the other id and a separate channel, so it never replaces the
        // download notice.
        assertEquals("NormalNotification", notices.getNotification(109876488).getChannelId());
    }
}

/*
 * Checks the download notices DownloadStatusHelper posts through the system notification manager,
 * and the dialog it shows instead when notifications are disabled.
 */
package com.wellevia.component.download.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brimemex.lingxiao.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusHelperTest {

    /**
     * Setting up the game activity makes ContextHolder hold the application, and the tests read
     * that application's notification manager shadow.
     */
    private ShadowNotificationManager notices() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return shadowOf((NotificationManager) ContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Reads the title from the notice's extras; a notice without a title makes toString throw.
     */
    private static String title(Notification notice) {
        return notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void postsTheStartProgressAndEndNotices() {
        ShadowNotificationManager notices = notices();
        DownloadStatusHelper.sendStartDownloadAction();
        // The start notice goes through the main looper and appears only once the looper idles;
        // the progress and stop calls below are checked straight away.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download started", title(notices.getNotification(109876488)));
        assertEquals("DownloadStartOrStop", notices.getNotification(109876488).getChannelId());

        // The expected text fits 2048 bytes in total at half done, which is 1K of 2K, at 512 bytes
        // per second, so the remaining 1024 bytes take two seconds.
        DownloadStatusHelper.sendUpdateProgressAction(2048, 0.5, 512);
        Notification progress = notices.getNotification(109876487);
        assertEquals("DownloadProgress", progress.getChannelId());
        assertEquals("Downloading 1K/2K", title(progress));
        assertEquals("512B/s, 00:00:02 left", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        DownloadStatusHelper.sendStopDownloadAction();
        // Stopping removes the progress notice and posts the completion title under the start
        // notice's id.
        assertNull(notices.getNotification(109876487));
        assertEquals("Download complete", title(notices.getNotification(109876488)));
    }

    @Test
    public void withNotificationsOffItAsksToTurnThemOn() {
        ShadowNotificationManager notices = notices();
        notices.setNotificationsEnabled(false);
        DownloadStatusHelper.sendStartDownloadAction();
        shadowOf(Looper.getMainLooper()).idle();
        // the notification manager outlives the test (ContextHolder keeps the first Application)
        notices.setNotificationsEnabled(true);
        assertNull(notices.getNotification(109876487));
        // With notifications disabled, the helper shows an alert dialog to the player instead of
        // posting the progress notice.
        ShadowAlertDialog prompt = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("Notifications are off", prompt.getTitle().toString());
        assertEquals("Turn notifications on to follow the download.", prompt.getMessage().toString());
    }
}

/*
 * Runs KeepAliveManager through a full cycle. Turning it on only arms it, and moving the game to
 * the background starts MuteMusicService in the foreground, where it loops a silent clip under a
 * keep-alive notice. The test wires the service's binder and the clip's media info into
 * Robolectric by hand. It then checks the one-pixel activity on screen-off, the notice's tap path
 * back to the game, and that turning off stops the service.
 */
package com.zeus.androidkeepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;

import com.brimemex.lingxiao.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveManagerTest {

    @Test
    public void loopsSilenceInTheForegroundWhileTheGameIsInTheBackground() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        Application app = game.get().getApplication();
        // Android creates the service for the bind and plays the clip that it finds.
        ServiceController<MuteMusicService> service = Robolectric.buildService(MuteMusicService.class).create();
        // Binding to MuteMusicService now returns this instance's binder, so the manager talks to
        // the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MuteMusicService.class), service.get().onBind(null));
        // Registers a 1000 ms clip with no preparation delay for the raw silence resource, so the
        // player has a known clip to open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.silence),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the service creates, so its looping and playing state can be checked
        // later.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        KeepAliveManager keepAlive = KeepAliveManager.getInstance();
        // The icon is looked up by name and resource type, and the three numbers become the notice
        // colour, asserted below as Color.rgb(255, 128, 0).
        keepAlive.SetNotificationSmallIcon("app_icon", "mipmap", 255, 128, 0);
        keepAlive.TurnOn("LingXiao keeps running");
        assertTrue(keepAlive.IsOn());
        // On but not open: the service starts only once the game leaves the foreground.
        assertFalse(keepAlive.IsOpen());

        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keepAlive.IsOpen());
        // the login/payment SDK's BackgroundService starts too when the game goes to the background
        Intent start = shadowOf(app).getNextStartedService();
        // Skips the other recorded service starts until the keep-alive service's intent turns up.
        while (!MuteMusicService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(MuteMusicService.class.getName(), start.getComponent().getClassName());
        assertEquals(KeepAliveManager.GetKeepAliveNotificationId(), shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notice = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ZeusAndroidKeepAlive", notice.getChannelId());
        assertEquals("LingXiao keeps running", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(com.brimemex.lingxiao.R.mipmap.app_icon, notice.getSmallIcon().getResId());
        assertEquals(Color.rgb(255, 128, 0), notice.color);

        // Delivering the recorded start intent runs the service's start command, which sets the
        // player looping.
        service.withIntent(start).startCommand(0, 1);
        assertTrue(player[0].isLooping());
        // Playback can begin after the start command returns, so the test polls up to 200 times at
        // 10 ms intervals, about two seconds.
        for (int i = 0; i < 200 && !player[0].isPlaying(); i++) {
            Thread.sleep(10);
        }
        assertTrue(player[0].isPlaying());

        // the screen goes off: the one-pixel activity shows; a tap on the notice brings the game back
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnePixelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The notice's tap intent targets the receiver; calling its onReceive directly acts as the
        // tap and starts the game's activity.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MuteMusicServiceNotificationReceiver.class.getName(), tap.getComponent().getClassName());
        new MuteMusicServiceNotificationReceiver().onReceive(app, tap);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        keepAlive.TurnOff();
        assertFalse(keepAlive.IsOn());
        assertFalse(keepAlive.IsOpen());
        // Turning off stops the same service component that backgrounding started.
        assertEquals(start.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }
}

/*
 * Drives the SDK's PASS entry points against a PassServer and a GgSignInServer that are started
 * once per class on free ports, launching the game activity afresh in each test through
 * PassGame.start. One test places, moves and hides the floating event button and checks its
 * entries, icons and the page an entry opens. One serves a bootstrap local push and waits in real
 * time for its notification. One walks voice chat from join to quit and checks the callbacks in
 * order. The servers are static and shared by every test, so a test that changes server state puts
 * it back.
 */
package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.sdk.PassGame.await;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.GgSignInServer;
import standin.PassServer;
import vng.com.sdk.core.enums.EventButtonPosition;
import vng.com.sdk.core.interfaces.VoiceChatNotify;
import vng.com.sdk.core.interfaces.VoiceMessageNotify;
import vng.com.sdk.internal.core.ui.views.EventButtonView;
import voicechat.VoiceChatService;

/** PASS calls Unity makes directly: the event button, Bootstrap's local pushes, voice chat. */
@RunWith(RobolectricTestRunner.class)
public class PassEventPushVoiceTest {
    private static PassServer passServer;
    private static GgSignInServer signInServer;
    /**
     * The activity from the latest startGame; every test calls startGame before it touches this
     * field.
     */
    private Activity game;

    @BeforeClass
    public static void startServers() throws IOException {
        // Port 0 lets the system pick a free port; url() later hands the chosen address to the SDK
        // through the manifest settings.
        passServer = PassServer.start(0);
        signInServer = GgSignInServer.start(0, "lingxiao", "ct-4d8e1f0a6b2c9735");
    }

    @AfterClass
    public static void stopServers() {
        passServer.stop();
        // The sign-in server is stopped through its static method, not through the instance held
        // in signInServer.
        GgSignInServer.stop();
    }

    private void startGame() {
        // Settings go name then value: the log server points at passServer and the sign-in
        // tracking domain at signInServer. get() takes the activity out of the controller that
        // start returns once the SDK has reported its init.
        game = PassGame.start("vng.com.sdk.logServer", passServer.url(), "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url()).get();
    }

    private List<EventButtonView> eventButtons() {
        // Only direct children of the content frame are scanned, so an old button that a second
        // showEventButton left behind would count here and make the size 2.
        ViewGroup content = game.findViewById(android.R.id.content);
        List<EventButtonView> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EventButtonView) {
                found.add((EventButtonView) content.getChildAt(i));
            }
        }
        return found;
    }

    private static int iconColour(ImageView entry) {
        // Samples pixel (1, 1) of the icon's bitmap; the cast needs the drawable to be a
        // BitmapDrawable by the time this runs.
        return ((BitmapDrawable) entry.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /** The colour the PassServer stand-in draws an icon in. */
    private static int standInColour(String iconPath) {
        // Keeps the low 24 bits of the path's hashCode as RGB and forces alpha to 0xff, so a hash
        // of 0x12345678 gives 0xff345678; a negative hash is masked the same way and still gives
        // an opaque colour.
        return 0xff000000 | (iconPath.hashCode() & 0xffffff);
    }

    @Test
    public void eventButtonShowsTheServersVisibleEntriesWhereAskedAndOpensATappedOne() {
        startGame();
        PASS.showEventButton(game, EventButtonPosition.TOP_LEFT);
        // Showing the button does not add the view within the call, so await keeps idling the main
        // looper until it appears.
        assertTrue(await(() -> eventButtons().size() == 1));
        EventButtonView button = eventButtons().get(0);
        // TOP_LEFT becomes TOP | START in the FrameLayout params, which puts the button in the
        // top-left corner in a left-to-right layout.
        assertEquals(Gravity.TOP | Gravity.START, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        // the stand-in's three entries: Survey is hidden, Gifts (index 0) comes before News (index 1)
        LinearLayout entries = button.findViewById(R.id.lltChild);
        assertEquals(2, entries.getChildCount());
        ImageView gifts = (ImageView) entries.getChildAt(0);
        // each icon comes from the stand-in in place of the placeholder
        assertTrue(await(() -> iconColour(gifts) == standInColour("icons/gifts.png")
                && iconColour((ImageView) entries.getChildAt(1)) == standInColour("icons/news.png")));

        // the main button opens the row; a tapped entry opens its page
        button.findViewById(R.id.fabEventButton).performClick();
        // The row of entries must be VISIBLE after the main button's click, before an entry is
        // tapped.
        assertEquals(View.VISIBLE, entries.getVisibility());
        gifts.performClick();
        // The tapped entry starts an ACTION_VIEW intent on the application, which Robolectric
        // records instead of launching, so the page's URL can be read back.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://gifts.example/", page.getDataString());

        // shown again elsewhere it moves; hidden it goes
        PASS.showEventButton(game, EventButtonPosition.BOTTOM_RIGHT);
        // Both checks are needed: a new view instance replaces the old one and only one remains,
        // so moving the button removes the previous one rather than repositioning it.
        assertTrue(await(() -> eventButtons().size() == 1 && eventButtons().get(0) != button));
        assertEquals(Gravity.BOTTOM | Gravity.END, ((FrameLayout.LayoutParams) eventButtons().get(0).getLayoutParams()).gravity);
        PASS.hideEventButton();
        // The removal is not done within hideEventButton's call; idling the main looper lets it
        // run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eventButtons().isEmpty());
    }

    @Test
    public void bootstrapLocalPushShowsItsNotificationWhenItsTimeComes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // as on a phone: the app's process is named after its package, and the app's start initialises
        // WorkManager (through a manifest provider, which Maven does not merge)
        app.getApplicationInfo().processName = app.getPackageName();
        // Initialised by hand with the default configuration, so WorkManager has an instance when
        // the SDK schedules the push during start.
        WorkManager.initialize(app, new Configuration.Builder().build());
        // WorkManager runs work by the wall clock, which the test does not move: the push is due in 10 s
        long soon = System.currentTimeMillis() + 10_000;
        // One push entry, whose timer is soon and whose content is the text the notification must
        // carry.
        passServer.setBootstrapSection("local_push", "{\"update_time\":1,\"data\":[{\"timer\":" + soon
                + ",\"content\":\"The dragon is back at the north gate!\"}]}");
        try {
            startGame();
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            // Right after start the push is not yet due, so an empty list here proves it is not
            // shown at once.
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
            // the app's clock goes along with the wall clock until the push shows
            long giveUp = soon + 20_000;
            while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < giveUp) {
                // SystemClock.sleep moves Robolectric's clock by 100 ms to match the real 100 ms
                // slept below, and idle runs whatever is now due on the main looper.
                SystemClock.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Proves the notification did not arrive before its timer.
            assertTrue(System.currentTimeMillis() >= soon);
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            Notification push = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("The dragon is back at the north gate!", push.extras.getString(Notification.EXTRA_TEXT));
        } finally {
            // Runs even when the test fails: an empty push list keeps the shared server from
            // serving this push to later tests.
            passServer.setBootstrapSection("local_push", "{\"update_time\":0,\"data\":[]}");
        }
    }

    @Test
    public void voiceJoinsRecordsUploadsDownloadsPlaysAndQuits() throws IOException {
        startGame();
        List<String> heard = new ArrayList<>();
        // Both listeners append to heard in the order the SDK calls them; the last assertion
        // compares the whole sequence.
        PASS.setVoiceChatNotify(new VoiceChatNotify() {
            public void onJoinRoom(int code, String roomId) {
                heard.add("join " + code + " " + roomId);
            }

            public void onQuitRoom(int code, String roomId) {
                heard.add("quit " + code + " " + roomId);
            }
        });
        PASS.setVoiceMessageNotify(new VoiceMessageNotify() {
            public void onApplyMessageKey(int code) {
                heard.add("key " + code);
            }

            public void onUploadFile(int code, String filePath, String fileId) {
                heard.add("upload " + code + " " + fileId);
            }

            public void onDownloadFile(int code, String filePath, String fileId) {
                heard.add("download " + code + " " + filePath);
            }

            public void onPlayFile(int code, String filePath) {
                heard.add("play " + code + " " + filePath);
            }
        });
        // before initVoice every call gives the error code
        assertEquals(VoiceChatService.ERROR_NOT_INITIALIZED, PASS.joinRoomID("guild-7", 5000));
        PASS.applyMessageKey(5000);
        // remove(0) empties heard, so the later indices start from the join callback.
        assertEquals("key " + VoiceChatService.ERROR_NOT_INITIALIZED, heard.remove(0));

        PASS.initVoice(game);
        assertEquals(0, PASS.joinRoomID("guild-7", 5000));
        assertEquals(0, PASS.openMic());
        assertEquals(0, PASS.openSpeaker());
        shadowOf(Looper.getMainLooper()).idle();
        // The member id kept for the room is the ANDROID_ID that PassGame.launch sets; idling
        // first lets the posted join work run.
        assertTrue(VoiceChatService.rooms.get("guild-7").contains("5e0f2a71c39d84b6"));

        File recording = new File(game.getFilesDir(), "voice/message-1.amr");
        assertEquals(0, PASS.startRecording(recording.getPath()));
        // Advances the app's clock by one second so the recording has a length before
        // stopRecording.
        SystemClock.sleep(1000);
        assertEquals(0, PASS.stopRecording());
        PASS.applyMessageKey(5000);
        assertEquals(0, PASS.uploadRecordedFile(recording.getPath(), 5000));
        shadowOf(Looper.getMainLooper()).idle();
        // heard now holds join at 0, key at 1 and upload at 2, so cutting the "upload 0 " prefix
        // from entry 2 leaves the file id that the upload reported.
        String fileId = heard.get(2).substring("upload 0 ".length());

        File copy = new File(game.getCacheDir(), "voice-downloads/message-1.amr");
        assertEquals(0, PASS.downloadRecordedFile(fileId, copy.getPath(), 5000));
        // ShadowMediaPlayer needs media info for any path it plays: every source here lasts 1000
        // ms with no preparation delay, so the one-second sleep below lets playback end and
        // onPlayFile fire.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertEquals(0, PASS.playRecordedFile(copy.getPath()));
        SystemClock.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PASS.quitRoom("guild-7", 5000));
        shadowOf(Looper.getMainLooper()).idle();
        // Every callback must carry code 0, and download and play report the copy's path, not the
        // recording's.
        assertEquals(List.of("join 0 guild-7", "key 0", "upload 0 " + fileId, "download 0 " + copy.getPath(),
                "play 0 " + copy.getPath(), "quit 0 guild-7"), heard);
    }
}

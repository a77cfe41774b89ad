/*
 * Drives the SdkModuleLive module end to end through SdkManager.invoke under Robolectric, with a
 * ShowServer supplying the HTTP side. Each test calls module functions by name. It then waits,
 * through await, for the infoListener codes the module reports into UnityPlayer.messages, and
 * asserts on their messages and on the ShadowMediaPlayer the module created. setUp clears the
 * messages, sets the sign key and server URL properties, and installs the media-info and create
 * hooks. Only then does it build the activity and send SetParams, so that every player and reply
 * is captured.
 */
package com.brimemex.lingxiao.sdkmodule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkManager;
import com.brimemex.lingxiao.utils.DESUtil;
import com.unity3d.player.UnityPlayer;
import com.wellevia.show.sdk.http.HttpUtils;
import com.wellevia.show.sdk.utils.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ShowServer;

@RunWith(RobolectricTestRunner.class)
public class SdkModuleLiveTest {
    /**
     * Every stream reports a 30 000 ms duration. Idling the looper for that long plays a stream to
     * its end, which the replay test depends on.
     */
    private static final int STREAM_MS = 30 * 1000;
    /**
     * Holds each player's shadow in creation order, so lastPlayer is the one the module made most
     * recently.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // UnityPlayer.messages is static and shared between tests. Left uncleared, await would
        // count callbacks from an earlier test and return the wrong n-th match.
        UnityPlayer.messages.clear();
        System.setProperty(DESUtil.SIGN_KEY, "test-key");
        // The string ShowServer.start returns becomes the URL that HttpUtils reads from this
        // property; setUp sets it again before every test.
        System.setProperty(HttpUtils.SERVER_URL, ShowServer.start(0));
        // Robolectric's MediaInfo takes the duration and then the preparation delay, so every
        // source is 30 s long and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(STREAM_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Every test starts as account tester. anUnreachableServerFailsTheLogin switches to
        // account offline, so no session cached for tester can answer its DoStart.
        invoke("SetParams", "{\"gameId\":\"fw2\",\"account\":\"tester\",\"nick\":\"Ling\"}");
    }

    @After
    public void tearDown() throws InterruptedException {
        // replies still on their way land before the stop, not in the next test
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // The looper is drained before DoStop so pending callbacks are delivered first. The second
        // idle delivers what the stop itself posts before the next setUp clears the list.
        invoke("DoStop", null);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void doStartLogsInPlaysTheDefaultArtistAndDoStopReleases() throws Exception {
        // DoStart answers synchronously with code 0; login and playback outcomes arrive later as
        // infoListener callbacks.
        assertEquals("{\"code\":0}", invoke("DoStart", null));
        // The first code-1002 message is kept to compare with the one the second DoStart produces.
        String login = await(1002, 1);
        assertTrue(await(1005, 1).contains("Roomid='101'"));
        assertTrue(await(1008, 1).endsWith("/live/a-1001.flv"));
        await(1009, 1);
        // STARTED shows the newest player is playing; after DoStop the same shadow must be in END,
        // the state a released player has.
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        invoke("DoStop", null);
        await(1010, 1);
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
        // the session is cached per account: no second login
        invoke("DoStart", null);
        // The first 1002 is still in UnityPlayer.messages, so n is 2. Equal text shows the second
        // DoStart reported the same session.
        assertEquals(login, await(1002, 2));
        await(1009, 2);
    }

    @Test
    public void doStartByRoomIdPlaysThatRoom() throws Exception {
        // The room list reply 1021 is awaited before DoStartByRoomId, the same order the replay
        // test follows.
        invoke("GetRoomList", null);
        await(1021, 1);
        invoke("DoStartByRoomId", "{\"roomId\":\"102\"}");
        // Room 102 plays a-1002.flv, just as room 101 played a-1001.flv in the first test.
        assertTrue(await(1008, 1).endsWith("/live/a-1002.flv"));
        await(1009, 1);
    }

    @Test
    public void roomListAndSchedule() throws Exception {
        invoke("GetRoomList", null);
        assertTrue(await(1021, 1).contains("\"Roomname\":\"Harbor Lights\""));
        invoke("GetSchedule", null);
        assertTrue(await(1024, 1).contains("\"Nick\":\"Mei\""));
    }

    @Test
    public void chatAndSignedGiftReachTheServer() throws Exception {
        invoke("DoStart", null);
        await(1005, 1);
        invoke("SendChat", "{\"content\":\"hello\"}");
        await(1013, 1);
        // Every field is passed as a string, including giftId, giftCount and sn.
        String gift = "{\"giftName\":\"Rose\",\"giftId\":\"7\",\"giftCount\":\"3\",\"serviceName\":\"S7\",\"playerMessage\":\"hi\",\"sn\":\"1\"}";
        invoke("SendGift", gift);
        await(1016, 1);
        // signed under another key, the server refuses it
        System.setProperty(DESUtil.SIGN_KEY, "other-key");
        // The same JSON is sent a second time and only the sign key differs. Each code is awaited
        // as its first occurrence because 1016 and 1017 are distinct. setUp resets the key, so
        // other-key does not reach later tests.
        invoke("SendGift", gift);
        await(1017, 1);
    }

    @Test
    public void volumeIsKeptAndClampedAndDebugModeSet() throws Exception {
        invoke("SetVolume", "{\"volume\":0.25}");
        invoke("DoStart", null);
        await(1008, 1);
        // The volume set before DoStart is applied to the player DoStart creates.
        assertEquals(0.25f, lastPlayer().getLeftVolume(), 0f);
        // a whole number comes as an Integer
        assertEquals("{\"code\":0}", invoke("SetVolume", "{\"volume\":2}"));
        // 2 is brought down to 1 on the player already playing.
        assertEquals(1f, lastPlayer().getLeftVolume(), 0f);
        invoke("SetDebugMode", "{\"debugMode\":true}");
        // LogUtil.DEBUG is static, so the next call turns it back off for later tests.
        assertTrue(LogUtil.DEBUG);
        invoke("SetDebugMode", "{\"debugMode\":false}");
    }

    @Test
    public void anEndedStreamIsReplayedAndALeavingArtistReported() throws Exception {
        invoke("GetRoomList", null);
        await(1021, 1);
        invoke("DoStartByRoomId", "{\"roomId\":\"103\"}");
        await(1009, 1);
        // Advancing the clock by a whole stream ends playback. Code 4001 follows, then a second
        // 1009 as the stream plays again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STREAM_MS));
        await(4001, 1);
        await(1009, 2);
        // Once the server no longer has artist 103, the next end of stream yields code 4006.
        ShowServer.leave("103");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STREAM_MS));
        await(4006, 1);
    }

    @Test
    public void anUnreachableServerFailsTheLogin() throws Exception {
        // The property is overridden before SetParams and DoStart so the new account logs in
        // against it.
        System.setProperty(HttpUtils.SERVER_URL, "http://127.0.0.1:1");
        invoke("SetParams", "{\"gameId\":\"fw2\",\"account\":\"offline\",\"nick\":\"Ling\"}");
        invoke("DoStart", null);
        await(1003, 1);
    }

    private static String invoke(String func, String params) {
        // Every call targets the module named SdkModuleLive. params is null for functions that
        // take none, and the return value is the synchronous answer.
        return SdkManager.getInstance().invoke("SdkModuleLive", func, params);
    }

    private ShadowMediaPlayer lastPlayer() {
        // Fails with an index error if the module has not created a player yet.
        return players.get(players.size() - 1);
    }

    /**
     * Runs the main looper until Unity has had infoListener code the n-th time; returns its message.
     */
    private static String await(int code, int n) throws InterruptedException {
        // 500 rounds of a 10 ms sleep allow about 5 s of wall time for replies from other threads.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the work the module has posted to the main thread, so its
            // callbacks reach the list before the scan.
            shadowOf(getMainLooper()).idle();
            List<JSONObject> found = new ArrayList<>();
            // The list is locked while scanned because replies can be added from other threads;
            // HttpDownloadManagerTest reads it the same way.
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    JSONObject callback = JSON.parseObject(message[2]);
                    // message[2] is JSON whose result field is itself a JSON string, so it is
                    // parsed a second time.
                    JSONObject result = JSON.parseObject(callback.getString("result"));
                    if ("infoListener".equals(callback.getString("funcName")) && result.getIntValue("code") == code) {
                        found.add(result);
                    }
                }
            }
            // Matches are rebuilt from the whole list each round. With n = 2 the second matching
            // callback's message is returned, as for the second DoStart's 1002.
            if (found.size() >= n) {
                return found.get(n - 1).getString("message");
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no infoListener code " + code + " #" + n);
    }
}

package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.sdk.PassGame.await;
import static vng.com.sdk.PassGame.unity;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadeno.passsdk_unity_wrapper.PassSDKUtilsWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.thinkingdata.analytics.TDAnalytics;
import standin.GgSignInServer;
import standin.PassServer;
import vng.com.gtsdk.core.analytic.GTAnalytics;

/** The login/payment SDK's start from the channel module, its utils, its trackers and the sign-in analytics. */
@RunWith(RobolectricTestRunner.class)
public class PassStartTest {
    /**
     * Started on free ports once for the class and shared by all its tests.
     */
    private static PassServer passServer;
    private static GgSignInServer signInServer;

    @BeforeClass
    public static void startServers() throws IOException {
        passServer = PassServer.start(0);
        signInServer = GgSignInServer.start(0, "lingxiao", "ct-4d8e1f0a6b2c9735");
    }

    @AfterClass
    public static void stopServers() {
        passServer.stop();
        GgSignInServer.stop();
    }

    private static void start() {
        PassGame.start("vng.com.sdk.logServer", passServer.url(), "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url());
    }

    @Test
    public void startInitialisesAgainstTheServerAndAnswersTheUtils() {
        start();
        // The country is the one the server returned during start.
        assertEquals("VN", new PassSDKUtilsWrapper().getCountry());
        // Bootstrap.show is asked with the country fetched before it
        List<Map<String, Object>> boots = passServer.logs("Bootstrap.show");
        // The last Bootstrap.show log is taken, because earlier tests' starts logged to the same
        // server.
        assertEquals("VN", ((Map<?, ?>) boots.get(boots.size() - 1).get("params")).get("country"));
    }

    @Test
    public void unreachableServerReportsNoSuccess() {
        PassGame.launch("vng.com.sdk.logServer", "http://127.0.0.1:9/", "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url());
        // The failure shows only as a log line, so the test waits for that line.
        assertTrue(await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("PASS init failed"))));
        // Idling the main looper runs any posted callback, so an empty SdkInitCallBack list means
        // none was sent, not that one was still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unity("SdkInitCallBack").isEmpty());
        assertEquals("", PASS.getCountryCode());
    }

    @Test
    public void customEventReachesEveryTrackerAndThePassLog() {
        start();
        HashMap<String, Object> params = new HashMap<>();
        params.put("dungeon", "ice-cave");
        PASS.customEvent("dungeon_clear", params);
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("dungeon_clear") && "ice-cave".equals(e.params.get("dungeon"))));
        assertTrue(AppsFlyerLib.events.stream().anyMatch(e -> e.name.equals("dungeon_clear")));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.name.equals("dungeon_clear")));
        assertTrue(CleverTapAPI.events.stream().anyMatch(e -> "dungeon_clear".equals(e.name)));
        assertTrue(TDAnalytics.events.stream().anyMatch(e -> e.name.equals("dungeon_clear")));
        // The PASS log is awaited because it reaches the server after customEvent returns, unlike
        // the tracker lists checked above.
        assertTrue(await(() -> passServer.logs("Logv2.webhook").stream().anyMatch(l -> l.toString().contains("ice-cave"))));

        // a typed call reaches only its tracker
        int appsFlyerEvents = AppsFlyerLib.events.size();
        Bundle bundle = new Bundle();
        bundle.putString("level", "12");
        GTAnalytics.sendEvent(null).levelUp(bundle);
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("level_up") && "12".equals(e.params.get("level"))));
        // Compared with the count taken before the typed call: AppsFlyer must have gained no event
        // from levelUp.
        assertEquals(appsFlyerEvents, AppsFlyerLib.events.size());
    }

    @Test
    public void signInAnalyticsBatchesTwentyEventsOrAfterTenSeconds() {
        start();
        // Counted first, because the server keeps batches from earlier tests.
        int batches = signInServer.batches.size();
        PASS.customEvent("first", null);
        // nothing goes before ten seconds pass after the last event
        SystemClock.sleep(9000);
        // With Robolectric's paused looper, SystemClock.sleep moves the fake clock forward without
        // waiting, and idle runs the tasks now due; at 9 s the send is not due yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(batches, signInServer.batches.size());
        SystemClock.sleep(1000);
        // One more second reaches the 10 s mark; exactly one new batch must arrive.
        assertTrue(await(() -> signInServer.batches.size() == batches + 1));
        assertTrue(signInServer.batches.get(batches).contains("\"item_id\":\"first\""));

        // Twenty events fill a batch, so it goes without the timer; the expected count is batches
        // + 2 because the timed batch came first.
        for (int i = 0; i < 20; i++) {
            PASS.customEvent("burst_" + i, null);
        }
        assertTrue(await(() -> signInServer.batches.size() == batches + 2));
        // burst_19 is the twentieth event, the one that fills the batch.
        assertTrue(signInServer.batches.get(batches + 1).contains("burst_19"));
    }
}

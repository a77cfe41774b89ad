package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.brimemex.lingxiao.MainActivity;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadeno.passsdk_unity_wrapper.PassSDKUtilsWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.thinkingdata.analytics.TDAnalytics;
import standin.GgSignInServer;
import standin.PassServer;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.helper.Utils;

/** The login/payment SDK's start from the channel module, its utils, its trackers and the sign-in analytics. */
@RunWith(RobolectricTestRunner.class)
public class PassStartTest {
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

    @After
    public void clearMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** Starts the game's activity with the SDK's servers at the given log server; true when Unity heard "success". */
    private static boolean startGame(String logServer) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("vng.com.sdk.logServer", logServer);
        meta.putString("vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e0f2a71c39d84b6");
        Robolectric.buildActivity(MainActivity.class).setup();
        return await(() -> !unity("SdkInitCallBack").isEmpty()) && unity("SdkInitCallBack").contains("success");
    }

    private static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    private static List<String> unity(String method) {
        List<String> found = new java.util.ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    found.add(m[2]);
                }
            }
        }
        return found;
    }

    @Test
    public void startInitialisesAgainstTheServerAndAnswersTheUtils() {
        assertTrue(startGame(passServer.url()));
        PassSDKUtilsWrapper utils = new PassSDKUtilsWrapper();
        assertEquals("5e0f2a71c39d84b6", utils.getDeviceId());
        assertEquals("VN", utils.getCountry());
        assertEquals("en", utils.getCurrentLanguage());
    }

    @Test
    public void unreachableServerReportsNoSuccess() {
        assertFalse(startGame("http://127.0.0.1:9/"));
        assertTrue(unity("SdkInitCallBack").isEmpty());
        assertEquals("", PASS.getCountryCode());
    }

    @Test
    public void customEventReachesEveryTrackerAndThePassLog() {
        assertTrue(startGame(passServer.url()));
        HashMap<String, Object> params = new HashMap<>();
        params.put("dungeon", "ice-cave");
        PASS.customEvent("dungeon_clear", params);
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("dungeon_clear") && "ice-cave".equals(e.params.get("dungeon"))));
        assertTrue(AppsFlyerLib.events.stream().anyMatch(e -> e.name.equals("dungeon_clear")));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.name.equals("dungeon_clear")));
        assertTrue(CleverTapAPI.events.stream().anyMatch(e -> "dungeon_clear".equals(e.name)));
        assertTrue(TDAnalytics.events.stream().anyMatch(e -> e.name.equals("dungeon_clear")));
        assertTrue(await(() -> passServer.logs("Logv2.webhook").stream().anyMatch(l -> l.toString().contains("ice-cave"))));

        // a typed call reaches only its tracker
        int appsFlyerEvents = AppsFlyerLib.events.size();
        Bundle bundle = new Bundle();
        bundle.putString("level", "12");
        GTAnalytics.sendEvent(null).levelUp(bundle);
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("level_up") && "12".equals(e.params.get("level"))));
        assertEquals(appsFlyerEvents, AppsFlyerLib.events.size());
        assertTrue(Utils.assetReadJson("pass_settings.json").contains("\"gameId\": \"lingxiao\""));
    }

    @Test
    public void signInAnalyticsBatchesTwentyEventsOrAfterTenSeconds() {
        assertTrue(startGame(passServer.url()));
        int batches = signInServer.batches.size();
        PASS.customEvent("first", null);
        // nothing goes before ten seconds pass after the last event
        SystemClock.sleep(9000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(batches, signInServer.batches.size());
        SystemClock.sleep(1000);
        assertTrue(await(() -> signInServer.batches.size() == batches + 1));
        assertTrue(signInServer.batches.get(batches).contains("\"item_id\":\"first\""));

        for (int i = 0; i < 20; i++) {
            PASS.customEvent("burst_" + i, null);
        }
        assertTrue(await(() -> signInServer.batches.size() == batches + 2));
        assertTrue(signInServer.batches.get(batches + 1).contains("burst_19"));
    }
}

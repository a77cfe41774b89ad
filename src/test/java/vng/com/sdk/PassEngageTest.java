/*
 * Drives the PASS SDK's engagement features through the wrapper classes the game calls, against
 * local HTTP and socket servers that answer the SDK's requests. Each test starts the game with the
 * SDK's config keys pointed at those servers and calls a wrapper method with a reply identifier.
 * It then reads the answer from PassGame's replies, where each reply is a JSON object with ok and
 * message fields. ScreenPlayer runs the main thread and the activities the SDK opens, so tests can
 * tap and type into SDK screens. The servers live for the whole class, while each test makes its
 * own player.
 */
package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.sdk.PassGame.replies;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.ScreenPlayer;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadeno.passsdk_unity_wrapper.PassSDKCSWrapper;
import com.quadeno.passsdk_unity_wrapper.PassSDKEngageWrapper;
import com.quadeno.passsdk_unity_wrapper.PassSDKLoginWrapper;
import com.quadeno.passsdk_unity_wrapper.PassSDKUXWrapper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import helpdesk.HelpDesk;
import remoteconfig.RemoteConfig;
import standin.AccountServer;
import standin.GgSignInServer;
import standin.PageServer;
import standin.PassServer;
import standin.SocketServer;
import vng.com.sdk.core.data.models.UserInfo;
import vng.com.sdk.core.data.models.UserNotificationInfo;
import vng.com.sdk.core.interfaces.LoginListener;
import vng.com.sdk.core.interfaces.ShowPageListener;
import vng.com.sdk.core.interfaces.UserNotificationListener;
import vng.com.sdk.internal.SdkType;

/** PASS engagement from the Unity wrappers: pages, customer support, remote config, ads, in-app buttons, translation, permissions. */
@RunWith(RobolectricTestRunner.class)
public class PassEngageTest {
    /**
     * Started once for the class; tests change their answers, such as the translate settings or
     * the popup, before starting the game.
     */
    private static PassServer passServer;
    private static GgSignInServer signInServer;
    private static PageServer pageServer;
    private static AccountServer accountServer;
    /**
     * Set by startGame or by the socket test; await and every tap or type goes through it.
     */
    private ScreenPlayer player;

    @BeforeClass
    public static void startServers() throws IOException {
        passServer = PassServer.start(0);
        signInServer = GgSignInServer.start(0, "lingxiao", "ct-4d8e1f0a6b2c9735");
        pageServer = PageServer.start(0, "lingxiao_android");
        accountServer = AccountServer.start(0);
    }

    @AfterClass
    public static void stopServers() {
        passServer.stop();
        GgSignInServer.stop();
        pageServer.stop();
        AccountServer.stop();
    }

    /** Starts the game's activity against the stand-ins. */
    private void startGame() {
        // PassGame.start takes alternating config keys and values; here each key receives the URL
        // of the matching local server.
        player = new ScreenPlayer(PassGame.start("vng.com.sdk.logServer", passServer.url(), "vng.com.sdk.passportServer", pageServer.url(),
                "vng.com.sdk.accountServer", accountServer.url(),
                "vn.com.quadeno.gg.ggsigninsdk.serverUrl", signInServer.url(), "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url()));
    }

    /** The player plays as this device's guest (the SDK's own login, on the sign-in stand-in); their user id. */
    private String logIn() {
        List<String> heard = new ArrayList<>();
        // The listener records either the user id or a failure text, so the wait below ends in
        // both cases and a failure shows up in the equality check.
        PASS.quickLoginPlayAsGuest(new LoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                heard.add(user.getUserId());
            }

            @Override
            public void onFail(Error error) {
                heard.add("failed: " + error);
            }
        });
        assertTrue(await(() -> !heard.isEmpty()));
        assertEquals(PASS.getCurrentUserInfo().getUserId(), heard.get(0));
        return heard.get(0);
    }

    /** Runs the app (its main thread, the activities it starts) until the condition holds; false after ten seconds. */
    private boolean await(BooleanSupplier condition) {
        // Each step calls player.settle(50) to let the app run its queued work before the
        // condition is checked again.
        return PassGame.await(() -> player.settle(50), condition);
    }

    /** The first reply on the identifier, awaited. */
    private JsonObject reply(String identifier) {
        // Replies pile up per identifier across the class, so every call in these tests uses its
        // own identifier and reads the first reply.
        assertTrue("no reply on " + identifier, await(() -> !replies(identifier).isEmpty()));
        return replies(identifier).get(0);
    }

    /** The web page of the SDK's screen in front, once the SDK started it. */
    private WebView pageInFront() {
        // Compared by name because the SDK's screen class has the same simple name, MainActivity,
        // as the game's.
        String sdkActivity = "vng.com.sdk.internal.core.ui.activities.main.MainActivity";
        assertTrue("no SDK screen", await(() -> player.front().getClass().getName().equals(sdkActivity)));
        return webView(player.front().getWindow().getDecorView());
    }

    /**
     * Searches the view tree depth first; the first WebView in child order wins, and null means
     * the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webViewShowsThePageUntilTheBackTapAndAnEmptyUrlFails() {
        startGame();
        PassSDKEngageWrapper engage = new PassSDKEngageWrapper();
        engage.showWebView(pageServer.pageUrl("news"), "web-1");
        assertEquals(pageServer.pageUrl("news"), shadowOf(pageInFront()).getLastLoadedUrl());
        // No reply is sent while the page is open; only closing it produces one.
        assertTrue(replies("web-1").isEmpty());
        assertTrue(player.tap("sdkBtnBack"));
        assertTrue(reply("web-1").get("ok").getAsBoolean());
        assertEquals("closed", reply("web-1").get("message").getAsString());
        assertTrue(player.front() instanceof MainActivity);

        // An empty URL fails at once, with the error serialized as JSON inside the message and
        // code 0.
        engage.showWebView("", "web-2");
        assertFalse(reply("web-2").get("ok").getAsBoolean());
        assertEquals("{\"message\":\"The page has no URL\",\"code\":0}", reply("web-2").get("message").getAsString());
    }

    @Test
    public void customerSupportOpensTheHelpDeskForTheLoggedInPlayer() {
        startGame();
        PassSDKCSWrapper cs = new PassSDKCSWrapper();
        String info = "{\"loginChannel\":\"5\",\"roleName\":\"Frost\",\"level\":\"30\",\"serverId\":\"s2\","
                + "\"guild\":\"North\",\"content\":\"My gems are missing\"}";
        // Before any login the request fails with a message asking the player to log in.
        cs.showCustomerSupport(info, "cs-1");
        assertFalse(reply("cs-1").get("ok").getAsBoolean());
        assertTrue(reply("cs-1").get("message").getAsString().contains("log in"));

        String userId = logIn();
        // HelpDesk's conversation list is shared across tests, so indexes are counted from its
        // size before these calls.
        int opened = HelpDesk.conversations.size();
        cs.showCustomerSupport(info, "cs-2");
        assertEquals("completed", reply("cs-2").get("message").getAsString());
        assertEquals("lingxiao_help", HelpDesk.getSettings().get("appId"));
        Map<String, Object> support = HelpDesk.conversations.get(opened);
        assertEquals("My gems are missing", support.get("message"));
        // The user id comes from the logged-in player, not from the info JSON, while the role name
        // is copied from the info.
        assertEquals(userId, ((Map<?, ?>) support.get("user")).get("userId"));
        assertEquals("Frost", ((Map<?, ?>) support.get("user")).get("roleName"));

        // customData arrives as a string holding JSON and is passed on as that same string.
        cs.aiHelpSetUser("{\"userId\":\"u-1001\",\"displayName\":\"Ling\",\"loginChannel\":\"5\",\"roleId\":\"r7\",\"roleName\":\"Frost\","
                + "\"serverId\":\"s2\",\"userTags\":\"vip\",\"customData\":\"{\\\"vip\\\":\\\"3\\\"}\"}");
        cs.aiHelpShowWithConfig("E001", "Welcome back, Frost");
        Map<String, Object> entrance = HelpDesk.conversations.get(opened + 1);
        assertEquals("E001", entrance.get("entranceId"));
        assertEquals("Welcome back, Frost", entrance.get("message"));
        assertEquals("{\"vip\":\"3\"}", ((Map<?, ?>) entrance.get("user")).get("customData"));

        // A later set-user call replaces the earlier user, so the third conversation carries only
        // the new id.
        cs.aiHelpSetUser("{\"userId\":\"u-1002\",\"displayName\":\"Mei\"}");
        cs.aiHelpShowWithConfig("E002", "Welcome, Mei");
        assertEquals("u-1002", ((Map<?, ?>) HelpDesk.conversations.get(opened + 2).get("user")).get("userId"));
    }

    @Test
    public void remoteConfigAnswersTheValuesTheServiceHolds() throws IOException {
        startGame();
        File values = File.createTempFile("remote-config", ".json");
        Files.write(values.toPath(), "{\"max_level\": 80, \"event_banner\": \"winter\"}".getBytes(StandardCharsets.UTF_8));
        PassSDKEngageWrapper engage = new PassSDKEngageWrapper();
        // The property points RemoteConfig at the temporary values file; clearing it in finally
        // keeps it from reaching later calls or tests.
        System.setProperty(RemoteConfig.VALUES_PROPERTY, values.getPath());
        try {
            engage.firebaseRemoteConfig("rc-1");
            assertTrue(reply("rc-1").get("ok").getAsBoolean());
            // The message is the values serialized again, so the spaces in the file are gone.
            assertEquals("{\"max_level\":80,\"event_banner\":\"winter\"}", reply("rc-1").get("message").getAsString());
        } finally {
            System.clearProperty(RemoteConfig.VALUES_PROPERTY);
        }
        engage.firebaseRemoteConfig("rc-2");
        // With no values file configured, the fetch fails.
        assertFalse(reply("rc-2").get("ok").getAsBoolean());
    }

    @Test
    public void rewardedVideosReportEveryStatusForTheLoggedInPlayer() {
        startGame();
        PassSDKEngageWrapper engage = new PassSDKEngageWrapper();
        // Before login the init fails at once; replies for the identifier ads arrive under
        // dnr-ads.
        engage.initIronSource("ads");
        assertFalse(reply("dnr-ads").get("ok").getAsBoolean());

        logIn();
        engage.initIronSource("ads");
        // After login the init adds one reply, the second on the identifier.
        assertTrue(await(() -> replies("dnr-ads").size() == 2));
        engage.ironSourceShowVideoAd("{\"placementName\":\"home\",\"isTrackNetworkState\":\"true\"}");
        engage.ironSourceShowVideoAd("{\"placementName\":\"no_such_place\",\"isTrackNetworkState\":\"false\"}");
        // The two show calls together add five replies, making seven in all.
        assertTrue(await(() -> replies("dnr-ads").size() == 7));
        List<String> statuses = new ArrayList<>();
        // Replies 1 to 6 become a status list: a successful reply adds the rewardedVideoStatus
        // from its JSON message, and a failed one adds its message text.
        for (JsonObject reply : replies("dnr-ads").subList(1, 7)) {
            String message = reply.get("message").getAsString();
            statuses.add(reply.get("ok").getAsBoolean()
                    ? JsonParser.parseString(message).getAsJsonObject().get("rewardedVideoStatus").getAsString() : message);
        }
        assertEquals(List.of("7", "0", "2", "5", "6", "{\"message\":\"RewardedVideoListener onFail\",\"code\":0}"), statuses);
        // The fifth reply's message holds the placement as JSON nested inside a string, hence the
        // escaped quotes.
        assertTrue(replies("dnr-ads").get(4).get("message").getAsString().contains("\\\"placementName\\\":\\\"home\\\""));
    }

    @Test
    public void inAppButtonClickReachesUnity() {
        startGame();
        // Registering under ct sends each in-app button click to the dnr-ct identifier.
        new PassSDKEngageWrapper().onCleverTapInAppButtonClick("ct");
        HashMap<String, String> payload = new HashMap<>();
        payload.put("action", "open_shop");
        assertTrue(CleverTapAPI.clickInAppButton(payload));
        // The button's payload map is passed on as a JSON object.
        assertEquals("{\"action\":\"open_shop\"}", reply("dnr-ct").get("message").getAsString());
    }

    @Test
    public void freeTranslationAnswersTheHeldPhraseElseTheText() {
        // The translate settings go to the PASS server before startGame, so the game starts with
        // them in place.
        passServer.setTranslate(pageServer.translateSettings("free"));
        startGame();
        PassSDKUXWrapper ux = new PassSDKUXWrapper();
        ux.translate("Hello", "vi", "tr-1");
        ux.translate("Hello", "fr", "tr-2");
        assertEquals("Xin chào", reply("tr-1").get("message").getAsString());
        // French has no held phrase, so the original text comes back unchanged.
        assertEquals("Hello", reply("tr-2").get("message").getAsString());
    }

    @Test
    public void privateTranslationPostsTheText() {
        passServer.setTranslate(pageServer.translateSettings("private"));
        startGame();
        new PassSDKUXWrapper().translate("Hello", "th", "tr-3");
        assertEquals("สวัสดี", reply("tr-3").get("message").getAsString());
    }

    @Test
    public void permissionsAnswerTheDeniedOneAndRatingOpensTheStore() {
        startGame();
        PassSDKUXWrapper ux = new PassSDKUXWrapper();
        ux.requestPermission("[\"android.permission.CAMERA\", \"android.permission.ACCESS_FINE_LOCATION\"]", "perm-1");
        // A single denied permission fails the whole request and is named in the message, although
        // the camera permission still ends up granted.
        assertFalse(reply("perm-1").get("ok").getAsBoolean());
        assertTrue(reply("perm-1").get("message").getAsString().contains("Permission denied: android.permission.ACCESS_FINE_LOCATION\""));
        assertEquals(PackageManager.PERMISSION_GRANTED, RuntimeEnvironment.getApplication().checkSelfPermission("android.permission.CAMERA"));

        ux.requestPermission("[\"android.permission.CAMERA\"]", "perm-2");
        // Asking for the granted permission alone succeeds.
        assertEquals("success", reply("perm-2").get("message").getAsString());

        ux.storeRating();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Rating opens the store's details page for the app's own package.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
    }

    @Test
    public void userNotificationOpensTheSignedLinkAndShowPageThePopupNotice() throws IOException {
        // The popup is configured before startGame; showPage later loads its url.
        passServer.setPopup("{\"show\":true,\"title\":\"Maintenance\",\"message\":\"Tonight\",\"url\":\"" + pageServer.pageUrl("notice") + "\"}");
        startGame();
        // an e-mail account: the account server gives it the token the passport's link carries
        new PassSDKLoginWrapper().directLogin(8, "email");
        // settle(0) lets the SDK's login screen come up before its fields are typed into.
        player.settle(0);
        assertTrue(player.type("edtEmail", "carol@mail.example"));
        assertTrue(player.type("edtPassword", "carol-pass"));
        assertTrue(player.tap("btnLogin"));
        // Login finishes asynchronously, so the test waits until the SDK holds a user id.
        assertTrue(await(() -> PASS.getCurrentUserInfo().getUserId() != null));
        String userId = PASS.getCurrentUserInfo().getUserId();
        List<String> heard = new ArrayList<>();
        PASS.showUserNotification(new UserNotificationInfo("Frost Lord", "30", "North & Co", "s2", "r7"), new UserNotificationListener() {
            @Override
            public void onClose() {
                heard.add("notification closed");
            }

            @Override
            public void onError(Error error) {
                heard.add("notification " + error);
            }
        });
        // The notification page's URL is the signed link the SDK built for this player.
        String link = shadowOf(pageInFront()).getLastLoadedUrl();
        // the passport server accepts the link's signature and shows the player's page
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The page shows the player's id together with the role name and server from the
            // UserNotificationInfo.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(userId + " (Frost Lord, server s2)"));
        }
        // Closing the page triggers onClose.
        assertTrue(player.tap("sdkBtnBack"));

        // Called with null, showPage shows the popup notice configured on the PASS server.
        PASS.showPage(null, new ShowPageListener() {
            @Override
            public void onComplete() {
                heard.add("page closed");
            }

            @Override
            public void onError(Error error) {
                heard.add("page " + error);
            }
        });
        assertEquals(pageServer.pageUrl("notice"), shadowOf(pageInFront()).getLastLoadedUrl());
        assertTrue(player.tap("sdkBtnBack"));
        // Each listener was called exactly once, in this order.
        assertEquals(List.of("notification closed", "page closed"), heard);
    }

    @Test
    public void gameLogGoesOverTheSdkSocketUntilItStops() throws Exception {
        // This test starts its own socket server and points the SDK's socket key at it.
        SocketServer socketServer = SocketServer.start(0);
        try {
            player = new ScreenPlayer(PassGame.start("vng.com.sdk.logServer", passServer.url(), "vng.com.sdk.socketServer", socketServer.url()));
            PASS.sendLogDPSDK(SdkType.SDK, new JSONObject().put("event", "boss_kill"));
            // The server receives the log as a message tagged with the game's name and ending with
            // the event JSON.
            assertTrue(await(() -> socketServer.messages().stream()
                    .anyMatch(m -> m.contains("name=lingxiao") && m.endsWith("{\"event\":\"boss_kill\"}"))));
            PASS.stopSocket();
            // After stopSocket, the server records a closed event for the connection.
            assertTrue(await(() -> socketServer.events().stream().anyMatch(e -> e.startsWith("closed"))));
        } finally {
            // Stopping the server in finally means a failed assertion never leaves it running.
            socketServer.stop();
        }
    }
}

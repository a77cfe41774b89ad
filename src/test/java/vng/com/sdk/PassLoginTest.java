/*
 * Drives the login wrapper and the PASS listener calls through the SDK's screens, with
 * ScreenPlayer tapping and typing by view id or label, and checks what Unity or a listener hears
 * for each call. PassServer, GgSignInServer and AccountServer run once per class and are shared,
 * so tests count server logs against their own starting value, and each startGame makes the
 * sign-in server forget known devices. Every wait goes through eventually, whose steps let the
 * player settle the screens and the browser tab. Guest, GG ID, e-mail, auto, quick and direct
 * login, logout, switching, binding, password reset and securing an account are each walked to
 * their result.
 */
package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brimemex.lingxiao.ScreenPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadeno.passsdk_unity_wrapper.PassSDKLoginWrapper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AccountServer;
import standin.GgSignInServer;
import standin.PassServer;
import vng.com.sdk.core.data.models.UserInfo;
import vng.com.sdk.core.interfaces.BindAccountListener;
import vng.com.sdk.core.interfaces.LoginListener;
import vng.com.sdk.core.interfaces.SecureAccountListener;
import vng.com.sdk.core.interfaces.SwitchAccountListener;

/** The PASS login jobs from Unity through the SDK's screens, the sign-in tab and the account server. */
@RunWith(RobolectricTestRunner.class)
public class PassLoginTest {
    private static PassServer passServer;
    private static GgSignInServer signInServer;
    private static AccountServer accountServer;

    /**
     * JUnit builds a new test instance for every test, so each test gets its own wrapper; calls go
     * through it with an identifier that the reply carries back.
     */
    private final PassSDKLoginWrapper login = new PassSDKLoginWrapper();
    private ScreenPlayer player;

    @BeforeClass
    public static void startServers() throws IOException {
        passServer = PassServer.start(0);
        signInServer = GgSignInServer.start(0, "lingxiao", "ct-4d8e1f0a6b2c9735");
        accountServer = AccountServer.start(0);
    }

    @AfterClass
    public static void stopServers() {
        passServer.stop();
        GgSignInServer.stop();
        AccountServer.stop();
    }

    /** Starts the game against the stand-ins, on a phone new to the sign-in service. */
    private void startGame() {
        // Runs before start, so each test begins on a device the sign-in server has not seen.
        signInServer.forgetDevices();
        // Points the log, account and sign-in servers at the ones started above; the sign-in
        // server also serves the tracking domain.
        player = new ScreenPlayer(PassGame.start("vng.com.sdk.logServer", passServer.url(), "vng.com.sdk.accountServer", accountServer.url(),
                "vn.com.quadeno.gg.ggsigninsdk.serverUrl", signInServer.url(), "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url()));
    }

    /** Unity's reply {identifier, ok, message} to the call with this identifier. */
    private JsonObject reply(String identifier) {
        // Waits with player.settle steps so screens opened by the call can move on, and fails
        // naming the identifier if no reply arrives.
        assertTrue("no reply to " + identifier, eventually(() -> PassGame.reply(identifier) != null));
        return PassGame.reply(identifier);
    }

    private static JsonObject payload(JsonObject reply) {
        // The reply's message is itself a JSON string, parsed a second time into the user or error
        // payload.
        return JsonParser.parseString(reply.get("message").getAsString()).getAsJsonObject();
    }

    private void tap(String target) {
        // player.tap returns false when nothing matches the target, which fails the test with the
        // target named.
        assertTrue("shows " + target, player.tap(target));
    }

    private void type(String field, String text) {
        assertTrue("shows " + field, player.type(field, text));
    }

    /**
     * Ticks the checkbox, then confirms; the login channels stay hidden until this is done.
     */
    private void consent() {
        tap("checkbox");
        tap("btnOK");
    }

    private void emailLogin(String email, String password) {
        tap("Email");
        type("edtEmail", email);
        type("edtPassword", password);
        tap("btnLogin");
    }

    private String shownText(String field) {
        // Looks the id up by name in the front activity's package; an unknown name gives id 0,
        // findViewById returns null and getText throws.
        TextView view = player.front().findViewById(player.front().getResources()
                .getIdentifier(field, "id", player.front().getPackageName()));
        return view.getText().toString();
    }

    /** What a PASS listener heard, as "method arg". */
    private static final class Heard implements LoginListener, BindAccountListener, SwitchAccountListener, SecureAccountListener {
        final List<String> calls = new ArrayList<>();

        public void onSuccess(UserInfo userInfo) {
            // Records the user id and login type on one line, which is what the " 5" and " 10"
            // endings checked in the tests match.
            calls.add("onSuccess " + userInfo.getUserId() + " " + userInfo.loginType());
        }

        public void onSuccess() {
            calls.add("onSuccess");
        }

        public void onFail(Error error) {
            // A null error is recorded as "onFail null" instead of throwing.
            calls.add("onFail " + (error == null ? null : error.getMessage()));
        }
    }

    private List<String> await(Heard heard) {
        // The result of eventually is ignored, so on a timeout the empty list comes back and the
        // caller's get(0) fails.
        eventually(() -> !heard.calls.isEmpty());
        return heard.calls;
    }

    private boolean eventually(BooleanSupplier condition) {
        // Each step lets the player settle with 30, for up to 200 steps.
        return PassGame.await(() -> player.settle(30), condition);
    }

    private String playAsGuest() {
        Heard heard = new Heard();
        PASS.quickLoginPlayAsGuest(heard);
        // The guest flow's onSuccess line ends with login type 5.
        assertTrue(await(heard).get(0).endsWith(" 5"));
        return PASS.getCurrentUserInfo().getUserId();
    }

    @Test
    public void showFormLoginAsksConsentThenLogsInAsGuest() {
        startGame();
        // A baseline is needed because the shared server keeps logs from earlier tests; exactly
        // one more accept-policy log must follow the consent.
        int consents = passServer.logs("log/activity/accept-policy").size();
        login.showFormLogin("form-1");
        player.settle(0);
        // tap returns false because the Guest channel is not on screen before consent.
        assertFalse("the channels wait for the consent", player.tap("Guest"));
        consent();
        assertTrue(eventually(() -> passServer.logs("log/activity/accept-policy").size() == consents + 1));
        tap("Guest");
        tap("btnPlayGuest");
        JsonObject reply = reply("form-1");
        assertTrue(reply.get("ok").getAsBoolean());
        JsonObject user = payload(reply);
        assertEquals(5, user.get("loginChannel").getAsInt());
        assertFalse(user.get("userId").getAsString().isEmpty());
        assertFalse(user.get("sessionId").getAsString().isEmpty());
        player.settle(300);
        // the login log carries the user and the device's advertising id (from Play services' service)
        assertTrue(passServer.logs("Log.writeLog").stream().map(l -> (Map<?, ?>) l.get("params")).anyMatch(p ->
                user.get("userId").getAsString().equals(p.get("userID")) && String.valueOf(p.get("advertising_id")).matches("[0-9a-f-]{36}")));
    }

    @Test
    public void declinedConsentCancelsTheLogin() {
        startGame();
        int consents = passServer.logs("log/activity/accept-policy").size();
        login.showFormLogin("declined");
        player.settle(0);
        tap("btnDeny");
        JsonObject reply = reply("declined");
        assertFalse(reply.get("ok").getAsBoolean());
        assertTrue(payload(reply).get("message").getAsString().startsWith("Login was canceled"));
        player.settle(300);
        // Denying sends no accept-policy log, so the count stays at its baseline.
        assertEquals(consents, passServer.logs("log/activity/accept-policy").size());
    }

    @Test
    public void showFormLoginWithGgIdThroughTheTabAndWithEmail() throws IOException {
        startGame();
        login.showFormLogin("gg");
        player.settle(0);
        consent();
        tap("GGID");
        // The tab the SDK opens must ask for an S256 code challenge.
        assertEquals("S256", player.tab().getQueryParameter("code_challenge_method"));
        // browse signs in on the tab and returns where it was sent back to, which must use the
        // gg-lingxiao scheme.
        assertTrue(player.browse("bob@mail.example", "bob-pass").startsWith("gg-lingxiao:"));
        JsonObject gg = payload(reply("gg"));
        assertEquals(10, gg.get("loginChannel").getAsInt());
        assertEquals("Bob", gg.get("displayName").getAsString());

        // consent is kept: the channels show at once
        login.showFormLogin("email-wrong");
        player.settle(0);
        emailLogin("carol@mail.example", "not-her-password");
        JsonObject wrong = reply("email-wrong");
        assertFalse(wrong.get("ok").getAsBoolean());
        assertTrue(payload(wrong).get("message").getAsString().contains("Wrong e-mail or password"));

        login.showFormLogin("email-right");
        player.settle(0);
        emailLogin("carol@mail.example", "carol-pass");
        JsonObject carol = payload(reply("email-right"));
        assertEquals(8, carol.get("loginChannel").getAsInt());
        assertEquals("300001", carol.get("userId").getAsString());
        assertEquals("carol@mail.example", carol.get("email").getAsString());
    }

    @Test
    public void autoLoginLogsTheStoredUserInAgainOrFails() {
        startGame();
        // With no user stored yet, autoLogin fails with the log-in prompt.
        login.autoLogin("auto-none");
        JsonObject none = reply("auto-none");
        assertFalse(none.get("ok").getAsBoolean());
        assertEquals("Please log in to use this feature.", payload(none).get("message").getAsString());

        String guest = playAsGuest();
        login.autoLogin("auto-guest");
        JsonObject again = reply("auto-guest");
        assertTrue(again.get("ok").getAsBoolean());
        assertEquals(guest, payload(again).get("userId").getAsString());
    }

    @Test
    public void quickAndDirectLoginForGuestAndEmail() {
        startGame();
        // Guest direct login needs no screen, while e-mail direct login opens the form that is
        // filled below.
        login.directLogin(5, "direct-guest");
        assertEquals(5, payload(reply("direct-guest")).get("loginChannel").getAsInt());
        login.quickLogin("quick-guest");
        assertEquals(5, payload(reply("quick-guest")).get("loginChannel").getAsInt());

        login.directLogin(8, "direct-email");
        player.settle(0);
        type("edtEmail", "dave@mail.example");
        type("edtPassword", "dave-pass");
        tap("btnLogin");
        assertEquals(8, payload(reply("direct-email")).get("loginChannel").getAsInt());
        login.quickLogin("quick-email");
        // quickLogin logs the e-mail account just used in again, with its account-server id
        // 300002.
        assertEquals("300002", payload(reply("quick-email")).get("userId").getAsString());

        // A channel number with no login type fails with a reply naming it UNKNOWN.
        login.directLogin(42, "direct-unknown");
        JsonObject unknown = reply("direct-unknown");
        assertFalse(unknown.get("ok").getAsBoolean());
        assertEquals("UNKNOWN is not supported!", payload(unknown).get("message").getAsString());
    }

    @Test
    public void logoutEndsTheCurrentUser() {
        startGame();
        String guest = playAsGuest();
        login.getCurrentUser("current-1");
        assertEquals(guest, payload(reply("current-1")).get("userId").getAsString());
        login.logout();
        // Settling gives logout time to clear the stored user before getCurrentUser runs.
        player.settle(100);
        login.getCurrentUser("current-2");
        JsonObject nobody = reply("current-2");
        assertFalse(nobody.get("ok").getAsBoolean());
        assertEquals("No current user", payload(nobody).get("message").getAsString());
    }

    @Test
    public void manageAccountSwitchesAndBindsAGuestToGgId() throws IOException {
        startGame();
        playAsGuest();
        login.manageAccount("switch");
        player.settle(0);
        // Switching asks for consent again and, like binding, offers no Guest channel.
        tap("btnSwitch");
        consent();
        assertFalse("binding and switching offer no guest", player.tap("Guest"));
        tap("GGID");
        player.browse("bob@mail.example", "bob-pass");
        JsonObject switched = payload(reply("switch"));
        // The reply's action field tells the two flows apart: 2 for this switch, 1 for the bind
        // below.
        assertEquals(2, switched.get("action").getAsInt());
        assertEquals(10, switched.getAsJsonObject("userInfo").get("loginChannel").getAsInt());

        String guest = playAsGuest();
        // Binding keeps the guest's user id and marks it protected.
        signInServer.addAccount("erin@mail.example", "erin-pass", "EMAIL", "Erin");
        login.manageAccount("bind");
        player.settle(0);
        tap("btnBind");
        tap("GGID");
        player.browse("erin@mail.example", "erin-pass");
        JsonObject bound = payload(reply("bind"));
        assertEquals(1, bound.get("action").getAsInt());
        assertEquals(guest, bound.getAsJsonObject("userInfo").get("userId").getAsString());
        assertTrue(bound.getAsJsonObject("userInfo").get("protectedStatus").getAsBoolean());
    }

    @Test
    public void forgotPasswordsAndSecureAccountThroughTheirScreens() {
        startGame();
        login.showFormLogin("forgot");
        player.settle(0);
        consent();
        tap("Email");
        tap("tvForgotPassword");
        type("edtEmail", "carol@mail.example");
        tap("btnSend");
        player.settle(300);
        // The message names the address that the reset link went to.
        assertEquals("A link to set a new password was sent to carol@mail.example", shownText("tvMessage"));
        // Two backs lead to the channel list; the second reset is reached through the Guest
        // screen.
        tap("sdkBtnBack");
        tap("sdkBtnBack");
        tap("Guest");
        tap("tvForgotPassword");
        type("edtEmail", "nobody@mail.example");
        tap("btnSend");
        player.settle(300);
        assertTrue(shownText("tvMessage").startsWith("No account uses this e-mail"));
        // Only the known address got a mail, so the account server holds exactly one.
        assertEquals(1, accountServer.mails.size());

        playAsGuest();
        assertTrue(PASS.linkingAccountEnabled());
        Heard secured = new Heard();
        PASS.linkingAccount(secured);
        player.settle(300);
        type("edtUserName", "ling.player");
        type("edtPassword", "secret-1");
        type("edtConfirmPassword", "secret-2");
        // A mismatched confirmation is caught on the screen with no listener call; retyping it
        // lets the next btnSecure succeed.
        tap("btnSecure");
        assertEquals("Passwords do not match", shownText("tvMessage"));
        type("edtConfirmPassword", "secret-1");
        tap("btnSecure");
        assertEquals("onSuccess", await(secured).get(0));
    }

    @Test
    public void otherAccountCallsDoWhatTheirNamesSay() throws IOException {
        startGame();
        Heard notSignedIn = new Heard();
        PASS.bindAccount(notSignedIn);
        // With no user logged in, bindAccount calls onFail before returning, since calls is read
        // without waiting.
        assertTrue(notSignedIn.calls.get(0).startsWith("onFail"));

        // the quick login form offers the guest, who plays at once; the channel form does not
        Heard quick = new Heard();
        PASS.showQuickLoginForm(quick);
        player.settle(0);
        consent();
        tap("Guest");
        assertTrue(await(quick).get(0).endsWith(" 5"));
        String guest = PASS.getCurrentUserInfo().getUserId();
        Heard channels = new Heard();
        // The channel form offers no Guest, and going back cancels it with "Login was canceled".
        PASS.showQuickLoginChannelForm(channels);
        player.settle(0);
        assertFalse(player.tap("Guest"));
        tap("sdkBtnBack");
        assertTrue(await(channels).get(0).startsWith("onFail Login was canceled"));

        List<Boolean> visible = new ArrayList<>();
        PASS.checkVisibilityQuickLoginAsGuestButton(visible::add);
        List<String> binding = new ArrayList<>();
        PASS.checkUserBindingAccount(new vng.com.sdk.core.interfaces.CheckUserBindingAccountListener() {
            public void onResult(boolean isBound) {
                binding.add("bound " + isBound);
            }

            public void onFail(Error error) {
                binding.add("fail");
            }
        });
        // Both checks are read without waiting, so each listener must have been called by now.
        assertEquals(List.of(true), visible);
        assertEquals(List.of("bound false"), binding);

        signInServer.addAccount("fay@mail.example", "fay-pass", "EMAIL", "Fay");
        Heard bound = new Heard();
        PASS.bindAccount(bound);
        player.settle(0);
        tap("GGID");
        player.browse("fay@mail.example", "fay-pass");
        assertEquals("onSuccess " + guest + " 10", await(bound).get(0));
        PASS.checkVisibilityQuickLoginAsGuestButton(visible::add);
        // Once the guest is bound to GG ID the guest button is no longer offered, so the second
        // answer is false.
        assertEquals(List.of(true, false), visible);

        Heard switched = new Heard();
        PASS.switchAccount(switched);
        player.settle(0);
        emailLogin("carol@mail.example", "carol-pass");
        // Switching to the e-mail account reports its account-server id 300001 and login type 8.
        assertEquals("onSuccess 300001 8", await(switched).get(0));
    }
}

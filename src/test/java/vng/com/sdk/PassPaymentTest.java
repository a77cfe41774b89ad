/*
 * Drives purchase, product list and reward calls through PassSDKPaymentWrapper and PASS.pay
 * against PassServer, GgSignInServer and a BillingServer holding the game's payment keys, while
 * the billing client reads its products from a file. Tests log a user in by writing it straight
 * into PassManager's user config, then check the reply Unity gets for each identifier together
 * with the orders, statuses and deliveries that BillingServer records. The month_card paid flag is
 * static, so it is cleared after every test, and setBusy makes the billing server withhold answers
 * to reach the retry and pending-receipt paths.
 */
package vng.com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.sdk.PassGame.await;
import static vng.com.sdk.PassGame.reply;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.quadeno.passsdk_unity_wrapper.PassSDKPaymentWrapper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.BillingServer;
import standin.GgSignInServer;
import standin.PassServer;
import vng.com.sdk.core.data.models.PaymentInfo;
import vng.com.sdk.core.data.models.UserInfo;
import vng.com.sdk.core.interfaces.PaymentListener;
import vng.com.sdk.internal.LocalStorage;
import vng.com.sdk.internal.core.PassManager;
import vng.com.sdk.internal.core.enums.LoginType;

/** PASS payment and rewards through the Unity wrapper, against the billing server and Play Billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PassPaymentTest {
    private static PassServer passServer;
    private static GgSignInServer signInServer;
    private static BillingServer billing;

    @BeforeClass
    public static void startServers() throws IOException {
        passServer = PassServer.start(0);
        signInServer = GgSignInServer.start(0, "lingxiao", "ct-4d8e1f0a6b2c9735");
        // the game's payment clientKey and secretKey (src/main/assets/pass_settings.json)
        billing = BillingServer.start(0, "ck-7b31e0d52a9f4c68", "sk-2f6a9d04c81e7b35");
        // The products file decides which item ids the store knows and at what price, such as
        // gem_pack_1 at 0.99 below.
        System.setProperty(BillingClient.PRODUCTS_PROPERTY, "examples/billing-products.txt");
    }

    @AfterClass
    public static void stopServers() {
        passServer.stop();
        billing.stop();
        GgSignInServer.stop();
    }

    @After
    public void unpay() {
        // Runs after every test, so a paid month_card in one test cannot make another test's
        // purchase succeed.
        BillingClient.setPaid("month_card", false);
    }

    /** Starts the game's activity against the stand-ins. */
    private static void startGame() {
        PassGame.start("vng.com.sdk.logServer", passServer.url(), "vng.com.sdk.billingServer", billing.url(),
                "vn.com.quadeno.gg.ggsigninsdk.trackingDomain", signInServer.url());
    }

    /** Stores the user in the account store as the SDK's login does, which makes it the current user. */
    private static void logIn(String userId) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setLoginType(LoginType.GUEST);
        // Replaces the stored guest user with one carrying only this id, which the SDK then treats
        // as logged in; the test without logIn shows the difference.
        PassManager.Companion.getInstance().getUserConfig().modify(store -> store.withUser(LoginType.GUEST, user));
    }

    private static JsonObject awaitReply(String identifier) {
        assertTrue(identifier, await(() -> reply(identifier) != null));
        return reply(identifier);
    }

    private static String purchase(String itemId, String userId) {
        // Example: purchase("gem_pack_1", null) gives
        // {"itemId":"gem_pack_1","serverId":"s1","roleId":"r7","appTransactionId":"t-gem_pack_1","addInfo":"","amount":"1","itemDisplayName":"Gems"},
        // and a non-null userId goes first as "userId":"…",.
        return "{" + (userId == null ? "" : "\"userId\":\"" + userId + "\",") + "\"itemId\":\"" + itemId + "\",\"serverId\":\"s1\","
                + "\"roleId\":\"r7\",\"appTransactionId\":\"t-" + itemId + "\",\"addInfo\":\"\",\"amount\":\"1\",\"itemDisplayName\":\"Gems\"}";
    }

    private static Map<String, String> lastOrder() {
        List<Map<String, String>> orders = billing.orders();
        // Throws an out-of-bounds error when the server holds no orders.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void purchaseOpensOrdersThatTheStoreLeavesUnpaidAndASecondPurchaseWaits() {
        startGame();
        logIn("100001");
        int orders = billing.orders().size();
        PassSDKPaymentWrapper payment = new PassSDKPaymentWrapper();
        payment.purchase(purchase("gem_pack_1", null), "buy-1");
        payment.purchase(purchase("gem_pack_6", null), "buy-2");
        // The second purchase is answered "Payment in process" while the first is still open.
        assertEquals("{\"message\":\"Payment in process\",\"code\":0}", awaitReply("buy-2").get("message").getAsString());
        JsonObject first = awaitReply("buy-1");
        assertFalse(first.get("ok").getAsBoolean());
        assertEquals("{\"message\":\"User canceled\",\"code\":0}", first.get("message").getAsString());
        // the order of the current user, priced from the store (0.99, not the integer 0)
        assertEquals(orders + 1, billing.orders().size());
        assertEquals("100001", lastOrder().get("userID"));
        assertEquals("0.99", lastOrder().get("amount"));
        assertEquals("open", lastOrder().get("status"));

        // A userId in the payload is used for the order in place of the logged-in user.
        payment.purchase(purchase("gem_pack_6", "200002"), "buy-3");
        assertEquals("{\"message\":\"User canceled\",\"code\":0}", awaitReply("buy-3").get("message").getAsString());
        assertEquals("200002", lastOrder().get("userID"));
        assertEquals("4.99", lastOrder().get("amount"));
    }

    @Test
    public void paidPurchaseIsVerifiedByTheBillingServer() {
        startGame();
        logIn("100001");
        BillingClient.setPaid("month_card", true);
        new PassSDKPaymentWrapper().purchase(purchase("month_card", null), "buy-paid");
        JsonObject reply = awaitReply("buy-paid");
        assertTrue(reply.get("ok").getAsBoolean());
        assertEquals("success", reply.get("message").getAsString());
        assertEquals("verified", lastOrder().get("status"));
        // The store's price for month_card is 24.99.
        assertEquals("24.99", lastOrder().get("amount"));

        // a paid purchase whose check the busy server does not answer is kept and checked again on the poll
        billing.setBusy(true);
        new PassSDKPaymentWrapper().purchase(purchase("month_card", null), "buy-busy");
        assertFalse(awaitReply("buy-busy").get("ok").getAsBoolean());
        assertEquals("open", lastOrder().get("status"));
        // With the check unanswered, the receipt is kept under gtPendingReceipt with the order's
        // id, and the order stays open.
        assertTrue(LocalStorage.loadString("gtPendingReceipt").contains(lastOrder().get("orderId")));
        billing.setBusy(false);
        PASS.setValidatePollTimer(30_000);
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs what setValidatePollTimer posted; idleFor then moves the looper 30
        // s, one full poll period, so the kept receipt is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(await(() -> "verified".equals(lastOrder().get("status"))));
        // Once verified, the kept receipts are cleared to an empty JSON list.
        assertTrue(await(() -> LocalStorage.loadString("gtPendingReceipt").equals("[]")));
    }

    @Test
    public void purchaseWithoutALoggedInUserOpensNoOrder() {
        startGame();
        int orders = billing.orders().size();
        new PassSDKPaymentWrapper().purchase(purchase("gem_pack_1", "100001"), "buy-anon");
        // A userId in the payload does not count as a login, so the call fails before any order is
        // opened.
        assertEquals("{\"message\":\"Please log in to use this feature.\",\"code\":0}", awaitReply("buy-anon").get("message").getAsString());
        assertEquals(orders, billing.orders().size());
    }

    @Test
    public void paymentWithoutOptionalFieldsIsSignedAsSent() {
        startGame();
        logIn("100001");
        PaymentInfo info = new PaymentInfo();
        info.setItemID("gem_pack_1");
        AtomicReference<String> outcome = new AtomicReference<>();
        PASS.pay(info, new PaymentListener() {
            public void onCancel() { outcome.set("cancel"); }
            public void onFail(String error) { outcome.set("fail " + error); }
            public void onProcessing() { outcome.set("processing"); }
            public void onSuccess() { outcome.set("success"); }
        });
        // the billing server accepted the sig (nulls are neither sent nor signed) and opened the order
        assertTrue(await(() -> outcome.get() != null));
        assertEquals("cancel", outcome.get());
        // roleID was never set, so the order has no such key, yet the server still accepted the
        // signature.
        assertFalse(lastOrder().containsKey("roleID"));
    }

    @Test
    public void productListHasTheKnownProductsWithTheirPrices() {
        startGame();
        // Unknown ids are dropped: only gem_pack_1 comes back, with its currency and price.
        new PassSDKPaymentWrapper().getProductList("[\"gem_pack_1\",\"no_such_pack\"]", "products");
        JsonObject reply = awaitReply("products");
        assertTrue(reply.get("ok").getAsBoolean());
        assertEquals("{\"list\":[{\"itemId\":\"gem_pack_1\",\"currency\":\"USD\",\"currencySymbol\":\"$\",\"price\":\"0.99\"}]}",
                reply.get("message").getAsString());
    }

    @Test
    public void checkRewardTellsWhetherTheServerHoldsOneForTheUser() {
        startGame();
        billing.holdReward("300003", "prereg_pack");
        logIn("300003");
        PassSDKPaymentWrapper payment = new PassSDKPaymentWrapper();
        payment.checkReward("check-1");
        // The answer follows the current user: a reward held for 300003 is available to it and not
        // to 300004.
        assertEquals("available", awaitReply("check-1").get("message").getAsString());
        logIn("300004");
        payment.checkReward("check-2");
        assertEquals("unavailable", awaitReply("check-2").get("message").getAsString());
    }

    @Test
    public void verifyRewardDeliversOnceAndTellsRetryFromRefusal() {
        startGame();
        billing.holdReward("400004", "prereg_pack");
        PassSDKPaymentWrapper payment = new PassSDKPaymentWrapper();
        String info = "{\"userId\":\"400004\",\"serverId\":\"s1\",\"roleId\":\"r7\",\"appTransactionId\":\"rw-1\",\"addInfo\":\"\"}";
        billing.setBusy(true);
        payment.verifyReward(info, "reward-1");
        // A busy server gives code 8000 with a retry message, not a refusal.
        assertEquals("{\"message\":\"Rewards are being prepared, please try again later\",\"code\":8000}",
                awaitReply("reward-1").get("message").getAsString());
        billing.setBusy(false);
        payment.verifyReward(info, "reward-2");
        assertEquals("success", awaitReply("reward-2").get("message").getAsString());
        assertEquals("prereg_pack", billing.deliveries().get(billing.deliveries().size() - 1).get("package"));
        // The same reward asked for a third time is refused, because it was delivered on the
        // second call.
        payment.verifyReward(info, "reward-3");
        JsonObject refused = awaitReply("reward-3");
        assertFalse(refused.get("ok").getAsBoolean());
        assertEquals("{\"message\":\"The reward was already received\",\"code\":0}", refused.get("message").getAsString());
    }
}

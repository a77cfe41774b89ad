// Stand-in for the login/payment SDK's billing server (BillingApi) on 127.0.0.1.
package standin;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Checks each request's sig with the game's payment secret (lowercase hex MD5 of the values joined,
 * secret first: createOrder signs the values of all its parameters in ascending key order,
 * verifyPurchase clientKey, orderID, purchaseToken, ts, the reward calls clientKey, userID,
 * serverID, roleID, ts) and the clientKey; a bad one gets {"returnCode":-2}.
 * POST fe/api/billingiap/createOrder (query) opens an order and answers
 * {"returnCode":1,"data":{"orderId":N}}. POST fe/api/billingiap/verifyPurchase (query) accepts a
 * purchase of an open order when the store (the billing client stand-in's purchases) holds it
 * paid, for the order's product and with the order id as its account id; otherwise a negative
 * code, or while busy 432 (send again later). POST pre-registration-reward/checkPackage (form) answers {"data":{"hasReward":bool}} for
 * userID; POST pre-registration-reward/deliveryPackage (form) delivers the reward it holds for
 * userID (1), or answers -21 (none), -22 (already delivered) or, while busy, 432 (send again
 * later). Use url() as the setting vng.com.sdk.billingServer.
 */
public class BillingServer {
    private static final String ORDER = "fe/api/billingiap/createOrder";
    private static final String VERIFY = "fe/api/billingiap/verifyPurchase";
    private static final String CHECK = "pre-registration-reward/checkPackage";
    private static final String DELIVER = "pre-registration-reward/deliveryPackage";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String clientKey;
    private final String secretKey;
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, String> rewards = new HashMap<>();
    private final List<Map<String, String>> deliveries = new ArrayList<>();
    private boolean busy;

    private BillingServer(int port, String clientKey, String secretKey) throws IOException {
        this.clientKey = clientKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 for the game's payment clientKey and secretKey; port 0 takes any free port. */
    public static BillingServer start(int port, String clientKey, String secretKey) throws IOException {
        return new BillingServer(port, clientKey, secretKey);
    }

    /** The base URL, for the setting vng.com.sdk.billingServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds a pre-registration reward (a package name) for the user until it is delivered. */
    public synchronized BillingServer holdReward(String userId, String rewardPackage) {
        rewards.put(userId, rewardPackage);
        return this;
    }

    /** While busy, purchase checks and deliveries answer the retry code 432. */
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The orders opened, oldest first: the createOrder parameters plus orderId and status (open, verified). */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> copy = new ArrayList<>();
        orders.forEach(order -> copy.add(new LinkedHashMap<>(order)));
        return copy;
    }

    /** The rewards delivered, oldest first: the delivery parameters plus the package. */
    public synchronized List<Map<String, String>> deliveries() {
        return new ArrayList<>(deliveries);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> params = Forms.parse(exchange.getRequestURI().getRawQuery());
        params.putAll(Forms.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object reply = null;
        if (exchange.getRequestMethod().equals("POST")) {
            synchronized (this) {
                switch (call) {
                    case ORDER:
                        reply = signed(params, sorted(params)) ? createOrder(params) : answer(-2, "Invalid signature");
                        break;
                    case VERIFY:
                        reply = signed(params, params.get("clientKey"), params.get("orderID"), params.get("purchaseToken"), params.get("ts"))
                                ? verify(params) : answer(-2, "Invalid signature");
                        break;
                    case CHECK:
                    case DELIVER:
                        boolean ok = signed(params, params.get("clientKey"), params.get("userID"), params.get("serverID"),
                                params.get("roleID"), params.get("ts"));
                        reply = !ok ? answer(-2, "Invalid signature") : call.equals(CHECK) ? check(params) : deliver(params);
                        break;
                    default:
                }
            }
        }
        String text = reply == null ? "" : gson.toJson(reply);
        System.out.println("BillingServer " + call + " " + params + " -> " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> createOrder(Map<String, String> params) {
        Map<String, String> order = new LinkedHashMap<>(params);
        order.remove("sig");
        String orderId = String.valueOf(700001 + orders.size());
        order.put("orderId", orderId);
        order.put("status", "open");
        orders.add(order);
        Map<String, Object> reply = answer(1, "Order created");
        reply.put("data", Map.of("orderId", Long.parseLong(orderId)));
        return reply;
    }

    private Map<String, Object> verify(Map<String, String> params) {
        if (busy) {
            return answer(432, "Purchases are being checked, please try again later");
        }
        Map<String, String> order = null;
        for (Map<String, String> o : orders) {
            if (o.get("orderId").equals(params.get("orderID"))) {
                order = o;
            }
        }
        if (order == null || !Objects.equals(order.get("productID"), params.get("productID"))) {
            return answer(-4, "No such order for this product");
        }
        if (!order.get("status").equals("open")) {
            return answer(-5, "The order is already verified");
        }
        Purchase bought = null;
        synchronized (BillingClient.purchases) {
            for (Purchase p : BillingClient.purchases) {
                if (p.getPurchaseToken().equals(params.get("purchaseToken"))) {
                    bought = p;
                }
            }
        }
        if (bought == null || !bought.isPaid() || !bought.getProductId().equals(order.get("productID"))
                || !order.get("orderId").equals(bought.getAccountId())) {
            return answer(-6, "The store holds no paid purchase for this order");
        }
        order.put("status", "verified");
        order.put("purchaseToken", bought.getPurchaseToken());
        return answer(1, "Purchase verified");
    }

    private Map<String, Object> check(Map<String, String> params) {
        Map<String, Object> reply = answer(1, "ok");
        reply.put("data", Map.of("hasReward", rewards.containsKey(params.get("userID"))));
        return reply;
    }

    private Map<String, Object> deliver(Map<String, String> params) {
        String userId = params.get("userID");
        if (busy) {
            return inLang(432, "Rewards are being prepared, please try again later");
        }
        String rewardPackage = rewards.remove(userId);
        if (rewardPackage == null) {
            boolean delivered = deliveries.stream().anyMatch(d -> d.get("userID").equals(userId));
            return delivered ? inLang(-22, "The reward was already received") : inLang(-21, "No pre-registration reward for this account");
        }
        Map<String, String> delivery = new LinkedHashMap<>(params);
        delivery.remove("sig");
        delivery.put("package", rewardPackage);
        deliveries.add(delivery);
        return inLang(1, "Reward " + rewardPackage + " delivered to role " + params.get("roleID"));
    }

    private static Map<String, Object> answer(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("returnCode", code);
        reply.put("message", message);
        return reply;
    }

    /** A reward answer: the message also under returnMessageInLang, as the reward calls carry it. */
    private static Map<String, Object> inLang(int code, String message) {
        Map<String, Object> reply = answer(code, message);
        reply.put("returnMessageInLang", Map.of("en", message));
        return reply;
    }

    /** The values of all parameters but sig, in ascending key order. */
    private static String[] sorted(Map<String, String> params) {
        Map<String, String> rest = new TreeMap<>(params);
        rest.remove("sig");
        return rest.values().toArray(new String[0]);
    }

    private boolean signed(Map<String, String> params, String... values) {
        StringBuilder joined = new StringBuilder(secretKey);
        for (String value : values) {
            joined.append(value == null ? "" : value);
        }
        return clientKey.equals(params.get("clientKey")) && Forms.md5(joined.toString()).equals(params.get("sig"));
    }
}

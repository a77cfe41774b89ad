// Stand-in for the login/payment SDK's account server (SdkRequest: e-mail accounts, secure accounts) on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each call is a form POST to /<call>; every request is signed, its sig being the lowercase hex MD5
 * of the values joined in the order the call lists them (as the SDK's CryptoHelper signs; the
 * account calls have no secret). Answers are {returnCode, message, data}: returnCode 1 on success,
 * negative with the reason otherwise (-1 a bad sig or missing value).
 * <ul>
 * <li>recoverGuest (the e-mail login; sig gameID, email, password, timestamp; password is the MD5
 * hex of the typed one): the account of a kept e-mail and password, {userID, socialID, sessionID,
 * accountName, sdkCountry, token} with a new session;</li>
 * <li>forgotPassword (sig gameID, email, timestamp): keeps a reset mail for a kept e-mail
 * ({@link #mails}), data {message, email};</li>
 * <li>mappingGuest (sig gameID, userID, email, password, timestamp): protects a guest user with an
 * unused e-mail and password, data {userID, socialID, sessionID, accountName};</li>
 * <li>initSecure (sig gameID, userID, sessionID, timestamp): opens a secure session for a signed-in
 * user, data {secureSessionID, channels};</li>
 * <li>secureAccount (sig gameID, secureSessionID, u, p, type, timestamp): secures the session's
 * user with a free user name and password; its data is the JSON text of {returnCode, message,
 * data {secureSessionID}};</li>
 * <li>invalidateSecure (sig gameID, userID, secureSessionID, timestamp): closes the session.</li>
 * </ul>
 * Test accounts (e-mail / password): carol@mail.example / carol-pass, dave@mail.example / dave-pass.
 */
public class AccountServer {
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("recoverGuest", new String[]{"gameID", "email", "password", "timestamp"});
        SIGNED.put("forgotPassword", new String[]{"gameID", "email", "timestamp"});
        SIGNED.put("mappingGuest", new String[]{"gameID", "userID", "email", "password", "timestamp"});
        SIGNED.put("initSecure", new String[]{"gameID", "userID", "sessionID", "timestamp"});
        SIGNED.put("secureAccount", new String[]{"gameID", "secureSessionID", "u", "p", "type", "timestamp"});
        SIGNED.put("invalidateSecure", new String[]{"gameID", "userID", "secureSessionID", "timestamp"});
    }

    private static AccountServer running;

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** e-mail -> account */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** secure session id -> user id */
    private final Map<String, String> secureSessions = new HashMap<>();
    /** secure user name -> user id */
    private final Map<String, String> secureNames = new HashMap<>();
    /** The reset mails sent, each "<e-mail>: <text>". */
    public final List<String> mails = new CopyOnWriteArrayList<>();

    static class Account {
        String email, passwordHash, userId;
    }

    /** Starts the server on the port (0: any free one) once per process, or returns the one running. */
    public static synchronized AccountServer start(int port) throws IOException {
        if (running == null) {
            running = new AccountServer(port);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The base URL, for the setting vng.com.sdk.accountServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private AccountServer(int port) throws IOException {
        addAccount("carol@mail.example", "carol-pass", "300001");
        addAccount("dave@mail.example", "dave-pass", "300002");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void addAccount(String email, String password, String userId) {
        Account account = new Account();
        account.email = email;
        account.passwordHash = Forms.md5(password);
        account.userId = userId;
        accounts.put(email, account);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String call = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> p = Forms.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, Object> reply;
            synchronized (this) {
                String[] signed = SIGNED.get(call);
                if (signed == null || !"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 404, "{}");
                    return;
                }
                reply = signed(signed, p) ? answer(call, p) : failure(-1, "Invalid signature or missing value");
            }
            System.out.println("AccountServer " + call + " " + p + " -> " + gson.toJson(reply));
            send(exchange, 200, gson.toJson(reply));
        } finally {
            exchange.close();
        }
    }

    private boolean signed(String[] names, Map<String, String> p) {
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            String value = p.get(name);
            if (value == null || value.isEmpty()) {
                return false;
            }
            joined.append(value);
        }
        return Forms.md5(joined.toString()).equals(p.get("sig"));
    }

    private Map<String, Object> answer(String call, Map<String, String> p) {
        switch (call) {
            case "recoverGuest": {
                Account account = accounts.get(p.get("email"));
                if (account == null || !account.passwordHash.equals(p.get("password"))) {
                    return failure(-2, "Wrong e-mail or password");
                }
                Map<String, Object> data = user(account);
                data.put("sdkCountry", "VN");
                data.put("token", UUID.randomUUID().toString());
                return success("", data);
            }
            case "forgotPassword": {
                String email = p.get("email");
                if (!accounts.containsKey(email)) {
                    return failure(-3, "No account uses this e-mail");
                }
                String text = "A link to set a new password was sent to " + email;
                mails.add(email + ": " + text);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("message", text);
                data.put("email", email);
                return success(text, data);
            }
            case "mappingGuest": {
                if (accounts.containsKey(p.get("email"))) {
                    return failure(-4, "This e-mail already has an account");
                }
                Account account = new Account();
                account.email = p.get("email");
                account.passwordHash = p.get("password");
                account.userId = p.get("userID");
                accounts.put(account.email, account);
                return success("", user(account));
            }
            case "initSecure": {
                String secureSessionId = UUID.randomUUID().toString();
                secureSessions.put(secureSessionId, p.get("userID"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("secureSessionID", secureSessionId);
                data.put("channels", List.of("ZING_SECURE_ACCOUNT"));
                return success("", data);
            }
            case "secureAccount": {
                String userId = secureSessions.get(p.get("secureSessionID"));
                Map<String, Object> envelope;
                if (userId == null || !userId.equals(p.get("userID"))) {
                    envelope = failure(-6, "The secure session is closed");
                } else if (secureNames.containsKey(p.get("u")) && !secureNames.get(p.get("u")).equals(userId)) {
                    envelope = failure(-5, "This user name is taken");
                } else {
                    secureNames.put(p.get("u"), userId);
                    envelope = success("The account is secured", Map.of("secureSessionID", p.get("secureSessionID")));
                }
                // The answer's data is the envelope as JSON text.
                return success("", gson.toJson(envelope));
            }
            default: {
                secureSessions.remove(p.get("secureSessionID"));
                return success("", new LinkedHashMap<>());
            }
        }
    }

    private Map<String, Object> user(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userID", account.userId);
        data.put("socialID", "email-" + account.userId);
        data.put("sessionID", UUID.randomUUID().toString());
        data.put("accountName", account.email);
        return data;
    }

    private static Map<String, Object> success(String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("returnCode", 1);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("returnCode", code);
        reply.put("message", message);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

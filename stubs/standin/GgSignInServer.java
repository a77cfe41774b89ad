// Stand-in for the GG sign-in service and its analytics tracking domain (outside services): HTTP on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sign-in library's server (OAuth 2 with PKCE) for one client, appId/clientToken:
 * GET /oauth/authorize is the sign-in page: without username it answers an HTML form; with
 * username and password of a test account (auth_mode=SIGN_UP makes an unknown GG account) it
 * redirects (302) to redirect_uri?code=..&state=..; with cancel it redirects with
 * error=access_denied. POST /oauth/token takes the authorization_code grant (checks the PKCE
 * code_verifier against the S256 challenge; bind_token, a guest's access token, binds that guest to
 * the signed-in account) and the refresh_token grant. POST /guest/create and /guest/authenticate
 * sign in the guest of a device_id. GET /api/profile answers the requested fields of the bearer
 * token's user. POST /events (the tracking domain) keeps and prints each batch. Failures answer
 * {error, error_description}; account_bound when an account already has a user of its own.
 * Test accounts (username / password, method): alice@mail.example / alice-pass EMAIL,
 * bob@mail.example / bob-pass EMAIL, +84900000001 / phone-pass PHONE_NUMBER, google-ann / google-pass
 * GOOGLE, facebook-ben / facebook-pass FACEBOOK, zing-cao / zing-pass ZING, apple-dan / apple-pass APPLE.
 */
public class GgSignInServer {
    private static final long TOKEN_SECONDS = 3600;
    private static final List<String> GG_METHODS = Arrays.asList("EMAIL", "PHONE_NUMBER");
    /** profile field -> answer key */
    private static final Map<String, String> FIELDS = new LinkedHashMap<>();

    static {
        FIELDS.put("profile.userid", "user_id");
        FIELDS.put("profile.openid", "open_id");
        FIELDS.put("profile.displayname", "display_name");
        FIELDS.put("profile.avatar", "avatar_url");
        FIELDS.put("profile.email", "email");
        FIELDS.put("profile.country", "country_code");
        FIELDS.put("profile.isguest", "is_guest");
        FIELDS.put("profile.signinmethod", "sign_in_method");
    }

    private static GgSignInServer running;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String appId;
    private final String basicHeader;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /** device_id -> user id of its guest */
    private final Map<String, String> deviceGuests = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    /** The tracking domain's batches, each the JSON array it was posted. */
    public final List<String> batches = new CopyOnWriteArrayList<>();

    static class Account {
        String username, password, method, displayName, userId;
    }

    static class User {
        String userId, openId, displayName, avatarUrl, email, country = "VN", signInMethod, socialId;
        boolean guest;
    }

    /** A code, access token or refresh token: whose, for what scope; a code also keeps its request. */
    static class Grant {
        String userId, scope, redirectUri, challenge;
        Account account;
        long expiresAt;
    }

    /**
     * Starts the server on the port (0: any free one) once per process, or returns the one running.
     */
    public static synchronized GgSignInServer start(int port, String appId, String clientToken) throws IOException {
        if (running == null) {
            running = new GgSignInServer(port, appId, clientToken);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** Base URL, the value of the manifest settings serverUrl and trackingDomain. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Plays the browser on the sign-in page: GETs the authorize URL the app opened with the account's
     * username and password (a null username presses cancel) and returns the redirect the page answers,
     * which the app's activity for the gg-<appId> scheme then receives; null when the page shows an
     * error instead.
     */
    public static String browse(String authorizeUrl, String username, String password) throws IOException {
        String url = authorizeUrl + (username == null ? "&cancel=1"
                : "&username=" + encode(username) + "&password=" + encode(password == null ? "" : password));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
        } finally {
            connection.disconnect();
        }
    }

    /** Forgets each device's guest, so a device's next guest sign-in makes a new guest (a test's new phone). */
    public synchronized void forgetDevices() {
        deviceGuests.clear();
    }

    public synchronized void addAccount(String username, String password, String method, String displayName) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.method = method;
        account.displayName = displayName;
        accounts.put(username, account);
    }

    private GgSignInServer(int port, String appId, String clientToken) throws IOException {
        this.appId = appId;
        basicHeader = "Basic " + Base64.getEncoder().encodeToString((appId + ":" + clientToken).getBytes(StandardCharsets.UTF_8));
        addAccount("alice@mail.example", "alice-pass", "EMAIL", "Alice");
        addAccount("bob@mail.example", "bob-pass", "EMAIL", "Bob");
        addAccount("+84900000001", "phone-pass", "PHONE_NUMBER", "Phong");
        addAccount("google-ann", "google-pass", "GOOGLE", "Ann");
        addAccount("facebook-ben", "facebook-pass", "FACEBOOK", "Ben");
        addAccount("zing-cao", "zing-pass", "ZING", "Cao");
        addAccount("apple-dan", "apple-pass", "APPLE", "Dan");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/events")) {
                events(exchange, body);
                return;
            }
            Map<String, String> p = Forms.parse(exchange.getRequestURI().getRawQuery());
            p.putAll(Forms.parse(body));
            synchronized (this) {
                if (path.equals("/oauth/authorize")) {
                    authorize(exchange, p);
                } else if (path.equals("/api/profile")) {
                    profile(exchange, p);
                } else if (!basicHeader.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                        || !appId.equals(p.get("client_id"))) {
                    error(exchange, 401, "invalid_client", "unknown client or wrong client token");
                } else if (path.equals("/oauth/token")) {
                    token(exchange, p);
                } else if (path.equals("/guest/create") || path.equals("/guest/authenticate")) {
                    guest(exchange, p, path.endsWith("create"));
                } else {
                    error(exchange, 404, "not_found", path);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> p) throws IOException {
        String redirectUri = p.getOrDefault("redirect_uri", "");
        if (!"code".equals(p.get("response_type")) || !appId.equals(p.get("client_id"))
                || !redirectUri.startsWith("gg-" + appId + ":") || !"S256".equals(p.get("code_challenge_method"))
                || isEmpty(p.get("code_challenge"))) {
            // Every bad request is shown on the page here. OAuth 2 keeps the page only for a bad
            // redirect_uri or client_id, and otherwise redirects to the redirect_uri with
            // error=invalid_request or unsupported_response_type.
            page(exchange, p, "Bad sign-in request (response_type, client_id, redirect_uri or PKCE challenge).");
            return;
        }
        if (p.containsKey("cancel")) {
            redirect(exchange, redirectUri, "error=access_denied&error_description=" + encode("sign-in cancelled"), p);
            return;
        }
        if (p.get("username") == null) {
            page(exchange, p, null);
            return;
        }
        Account account = accounts.get(p.get("username"));
        if (account == null && "SIGN_UP".equals(p.get("auth_mode")) && !isEmpty(p.get("password"))) {
            String username = p.get("username");
            addAccount(username, p.get("password"), username.contains("@") ? "EMAIL" : "PHONE_NUMBER", username);
            account = accounts.get(username);
        }
        if (account == null || !account.password.equals(p.get("password"))) {
            page(exchange, p, "Wrong username or password.");
        } else if (!allowed(account.method, p)) {
            page(exchange, p, "This account does not sign in with " + p.getOrDefault("provider", p.get("method")) + ".");
        } else {
            Grant code = new Grant();
            code.account = account;
            code.scope = p.getOrDefault("scope", "");
            code.redirectUri = redirectUri;
            code.challenge = p.get("code_challenge");
            code.expiresAt = System.currentTimeMillis() + 600_000;
            String value = UUID.randomUUID().toString();
            codes.put(value, code);
            redirect(exchange, redirectUri, "code=" + value, p);
        }
    }

    /** provider or method must be the account's own (GG: a GG account); methods must hold it. */
    private boolean allowed(String method, Map<String, String> p) {
        String wanted = p.containsKey("provider") ? p.get("provider") : p.get("method");
        if (wanted != null) {
            return wanted.equals(method) || (wanted.equals("GG") && GG_METHODS.contains(method));
        }
        return p.get("methods") == null || Arrays.asList(p.get("methods").split(",")).contains(method);
    }

    private void token(HttpExchange exchange, Map<String, String> p) throws IOException {
        if ("authorization_code".equals(p.get("grant_type"))) {
            Grant code = codes.remove(p.getOrDefault("code", ""));
            if (code == null || code.expiresAt < System.currentTimeMillis()
                    || !code.redirectUri.equals(p.get("redirect_uri"))) {
                error(exchange, 400, "invalid_grant", "unknown, used or expired code");
            } else if (!code.challenge.equals(s256(p.getOrDefault("code_verifier", "")))) {
                error(exchange, 400, "invalid_grant", "the code_verifier does not match the code_challenge");
            } else if (p.get("bind_token") != null) {
                Grant guestToken = valid(accessTokens, p.get("bind_token"));
                User guest = guestToken == null ? null : users.get(guestToken.userId);
                if (guest == null || !guest.guest) {
                    error(exchange, 400, "invalid_grant", "bind_token is not a signed-in guest's token");
                } else if (code.account.userId != null) {
                    error(exchange, 400, "account_bound", "the account " + code.account.username + " already has a user");
                } else {
                    code.account.userId = guest.userId;
                    guest.guest = false;
                    guest.signInMethod = code.account.method;
                    guest.displayName = code.account.displayName;
                    if (code.account.username.contains("@")) {
                        guest.email = code.account.username;
                    }
                    System.out.println("GgSignInServer bound guest " + guest.userId + " to " + code.account.username);
                    tokens(exchange, guest, code.scope);
                }
            } else {
                tokens(exchange, signIn(code.account), code.scope);
            }
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            Grant refresh = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
            if (refresh == null) {
                error(exchange, 400, "invalid_grant", "unknown or used refresh token");
            } else {
                tokens(exchange, users.get(refresh.userId), refresh.scope);
            }
        } else {
            error(exchange, 400, "unsupported_grant_type", String.valueOf(p.get("grant_type")));
        }
    }

    /** The account's user, made at its first sign-in. */
    private User signIn(Account account) {
        if (account.userId == null) {
            User user = newUser(false);
            user.displayName = account.displayName;
            user.signInMethod = account.method;
            user.email = account.username.contains("@") ? account.username : null;
            // a social account's id at its provider: its username (the Facebook SDK stand-in knows facebook-ben)
            user.socialId = GG_METHODS.contains(account.method) ? null : account.username;
            account.userId = user.userId;
        }
        return users.get(account.userId);
    }

    private void guest(HttpExchange exchange, Map<String, String> p, boolean create) throws IOException {
        String deviceId = p.get("device_id");
        String userId = deviceId == null ? null : deviceGuests.get(deviceId);
        if (isEmpty(deviceId)) {
            error(exchange, 400, "invalid_request", "device_id missing");
        } else if (userId != null && !users.get(userId).guest) {
            error(exchange, 400, "account_bound", "this device's guest is bound to " + users.get(userId).signInMethod);
        } else if (userId == null && !create) {
            error(exchange, 404, "guest_not_found", "this device has no guest account");
        } else {
            if (userId == null) {
                User user = newUser(true);
                user.displayName = "Guest " + user.userId;
                deviceGuests.put(deviceId, user.userId);
                userId = user.userId;
            }
            tokens(exchange, users.get(userId), p.getOrDefault("scope", ""));
        }
    }

    private User newUser(boolean guest) {
        User user = new User();
        user.userId = String.valueOf(100001 + users.size());
        user.openId = UUID.randomUUID().toString().replace("-", "");
        user.avatarUrl = url() + "/avatar/" + user.userId + ".png";
        user.guest = guest;
        users.put(user.userId, user);
        return user;
    }

    private void tokens(HttpExchange exchange, User user, String scope) throws IOException {
        Grant access = new Grant();
        access.userId = user.userId;
        access.scope = scope;
        access.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        Grant refresh = new Grant();
        refresh.userId = user.userId;
        refresh.scope = scope;
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, access);
        refreshTokens.put(refreshToken, refresh);
        Map<String, Object> reply = new HashMap<>();
        reply.put("access_token", accessToken);
        reply.put("token_type", "Bearer");
        reply.put("refresh_token", refreshToken);
        reply.put("expires_in", TOKEN_SECONDS);
        reply.put("user_id", user.userId);
        reply.put("sign_in_method", user.signInMethod);
        if (user.socialId != null) {
            reply.put("social_id", user.socialId);
            reply.put("social_access_token", "sat-" + UUID.randomUUID());
        }
        System.out.println("GgSignInServer tokens for " + user.userId + (user.guest ? " (guest)" : " (" + user.signInMethod + ")"));
        // Token replies here carry no Cache-Control: no-store header, which OAuth 2 requires on
        // responses that hold tokens.
        answer(exchange, 200, reply);
    }

    private void profile(HttpExchange exchange, Map<String, String> p) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Grant token = authorization == null || !authorization.startsWith("Bearer ") ? null
                : valid(accessTokens, authorization.substring(7));
        if (token == null) {
            error(exchange, 401, "invalid_token", "missing, unknown or expired access token");
            return;
        }
        User user = users.get(token.userId);
        String fields = isEmpty(p.get("fields")) ? token.scope.replace(' ', ',') : p.get("fields");
        List<String> wanted = isEmpty(fields) ? new ArrayList<>(FIELDS.keySet()) : Arrays.asList(fields.split(","));
        Map<String, Object> values = new HashMap<>();
        values.put("user_id", user.userId);
        values.put("open_id", user.openId);
        values.put("display_name", user.displayName);
        values.put("avatar_url", user.avatarUrl);
        values.put("email", user.email);
        values.put("country_code", user.country);
        values.put("is_guest", user.guest);
        values.put("sign_in_method", user.signInMethod);
        Map<String, Object> reply = new HashMap<>();
        for (String field : wanted) {
            String key = FIELDS.get(field.trim());
            if (key != null) {
                reply.put(key, values.get(key));
            }
        }
        answer(exchange, 200, reply);
    }

    private void events(HttpExchange exchange, String body) throws IOException {
        if (!basicHeader.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            error(exchange, 401, "invalid_client", "unknown client or wrong client token");
            return;
        }
        try {
            int count = JsonParser.parseString(body).getAsJsonArray().size();
            batches.add(body);
            System.out.println("GgSignInServer tracking batch of " + count + ": " + body);
            answer(exchange, 200, Map.of("result", "ok"));
        } catch (RuntimeException e) {
            error(exchange, 400, "invalid_request", "the body is not a JSON array");
        }
    }

    private Grant valid(Map<String, Grant> tokens, String value) {
        Grant grant = tokens.get(value);
        return grant != null && grant.expiresAt > System.currentTimeMillis() ? grant : null;
    }

    private void redirect(HttpExchange exchange, String redirectUri, String query, Map<String, String> p) throws IOException {
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + query
                + "&state=" + encode(p.getOrDefault("state", ""));
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    /** The sign-in form; its fields carry the request on, so submitting it GETs the authorize URL again. */
    private void page(HttpExchange exchange, Map<String, String> p, String message) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><h3>Sign in</h3>");
        if (message != null) {
            html.append("<p>").append(escape(message)).append("</p>");
        }
        html.append("<form method=\"get\" action=\"/oauth/authorize\">");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
                html.append("<input type=\"hidden\" name=\"").append(escape(e.getKey())).append("\" value=\"")
                        .append(escape(e.getValue())).append("\"/>");
            }
        }
        html.append("<input name=\"username\"/><input name=\"password\" type=\"password\"/>")
                .append("<button type=\"submit\">Sign in</button>")
                .append("<button type=\"submit\" name=\"cancel\" value=\"1\">Cancel</button></form></body></html>");
        send(exchange, 200, "text/html; charset=utf-8", html.toString());
    }

    private void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        Map<String, Object> reply = new HashMap<>();
        reply.put("error", error);
        reply.put("error_description", description);
        answer(exchange, status, reply);
    }

    private void answer(HttpExchange exchange, int status, Map<String, ?> reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

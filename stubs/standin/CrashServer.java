// Stand-in for the crash SDK's crash server and object store (outside services): HTTPS on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * POST /crash/v1/start answers the switches and temporary object-store credentials, PUT of any other
 * path stores the body when its Content-MD5 and signature hold, POST /crash/v1/attach keeps the
 * report. Request signs are checked with the app key. The TLS key is the machine's key store
 * (javax.net.ssl.keyStore, which the build makes and the trust store holds too).
 */
public class CrashServer {
    private static CrashServer running;

    private final HttpsServer server;
    private final String appKey;
    private final String secretId = UUID.randomUUID().toString();
    private final String secretKey = UUID.randomUUID().toString();
    private final String sessionToken = UUID.randomUUID().toString();
    private final long startTime = System.currentTimeMillis() / 1000;
    private final long expiredTime = startTime + 1800;

    /** The msw switches of the start reply: 1 logging, 2 Java, native and SIGQUIT handlers, 4 ANR. */
    public volatile int msw = 7;
    public final List<JSONObject> starts = new CopyOnWriteArrayList<>();
    public final List<JSONObject> attaches = new CopyOnWriteArrayList<>();
    /** Stored objects by path, without the leading "/". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /**
     * Starts the server on the port once per process, or returns the one running.
     */
    public static synchronized CrashServer start(int port, String appKey) throws IOException, GeneralSecurityException {
        if (running == null) {
            running = new CrashServer(port, appKey);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private CrashServer(int port, String appKey) throws IOException, GeneralSecurityException {
        this.appKey = appKey;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        // The JVM has no platform hostname verifier (its default refuses every host); Android's is OkHttp's.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("CrashServer: listening on https://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws Exception {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        System.out.println("CrashServer: " + method + " " + path + " (" + body.length + " bytes)");
        if (method.equals("POST") && path.equals("/crash/v1/start")) {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (!signed(request)) {
                reply(exchange, 200, "{\"code\":1001,\"message\":\"sign error\"}");
                return;
            }
            starts.add(request);
            JSONObject credential = new JSONObject()
                    .put("credentials", new JSONObject().put("tmpSecretId", secretId)
                            .put("tmpSecretKey", secretKey).put("sessionToken", sessionToken))
                    .put("requestId", UUID.randomUUID().toString())
                    .put("expiration", String.valueOf(expiredTime))
                    .put("startTime", startTime).put("expiredTime", expiredTime);
            JSONObject data = new JSONObject().put("status", true).put("msw", msw)
                    .put("cosCredential", credential.toString())
                    .put("storagePath", "p/").put("bucketName", "b").put("region", "r");
            reply(exchange, 200, new JSONObject().put("code", 0).put("message", "").put("data", data).toString());
        } else if (method.equals("POST") && path.equals("/crash/v1/attach")) {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (!signed(request)) {
                reply(exchange, 200, "{\"code\":1001,\"message\":\"sign error\"}");
                return;
            }
            attaches.add(request);
            reply(exchange, 200, "{\"code\":0,\"message\":\"\"}");
        } else if (method.equals("PUT") && authorized(exchange, path, body)) {
            objects.put(path.substring(1), body);
            reply(exchange, 200, "");
        } else if (method.equals("PUT")) {
            exchange.getResponseHeaders().set("x-cos-trace-id", UUID.randomUUID().toString());
            // The 403 error body carries only Code, and reply sends it as application/json, while
            // COS answers with an XML error document that also holds Message, RequestId and
            // TraceId.
            reply(exchange, 403, "<Error><Code>SignatureDoesNotMatch</Code></Error>");
        } else {
            reply(exchange, 404, "");
        }
    }

    /**
     * The sign is the MD5 hex of the values sorted by key, nested objects flattened, without sign
     * and logcat, followed by the app key.
     */
    private boolean signed(JSONObject request) throws JSONException, GeneralSecurityException {
        Map<String, String> values = new TreeMap<>();
        flatten(request, values);
        values.remove("sign");
        values.remove("logcat");
        StringBuilder text = new StringBuilder();
        for (String value : values.values()) {
            text.append(value);
        }
        text.append(appKey);
        return hex(digest("MD5", text.toString())).equals(request.optString("sign"));
    }

    private static void flatten(JSONObject object, Map<String, String> values) throws JSONException {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                flatten((JSONObject) value, values);
            } else {
                values.put(key, String.valueOf(value));
            }
        }
    }

    /**
     * Content-MD5 is the Base64 MD5 of the body; the q-signature signs the method, path and the
     * content-length, content-md5 and host headers with a key made from the temporary secret key.
     */
    private boolean authorized(HttpExchange exchange, String path, byte[] body) throws Exception {
        String contentMd5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        // A PUT is refused without a matching Content-MD5 header here, while COS accepts a PUT
        // Object that sends none and checks the MD5 only when the header is given.
        if (!Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)).equals(contentMd5)
                || !sessionToken.equals(exchange.getRequestHeaders().getFirst("x-cos-security-token"))) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        for (String field : String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        String keyTime = startTime + ";" + expiredTime;
        // The signed headers are fixed to content-length, content-md5 and host, and the query line
        // is left empty, whatever q-header-list and q-url-param-list in the Authorization name.
        // COS signs exactly the headers and URL parameters those two lists name, so a request that
        // signs another set is judged differently here.
        String headers = "content-length=" + exchange.getRequestHeaders().getFirst("Content-Length")
                + "&content-md5=" + URLEncoder.encode(contentMd5, "UTF-8")
                + "&host=" + exchange.getRequestHeaders().getFirst("Host");
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(digest("SHA-1", "put\n" + path + "\n\n" + headers + "\n")) + "\n";
        String signature = hex(hmacSha1(hex(hmacSha1(secretKey, keyTime)), stringToSign));
        return secretId.equals(fields.get("q-ak")) && keyTime.equals(fields.get("q-key-time"))
                && signature.equals(fields.get("q-signature"));
    }

    private static byte[] digest(String algorithm, String text) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmacSha1(String key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }
}

// Stand-in for the debug-log server (/debug/api/...) and its COS object store: HTTPS on 127.0.0.1, keeps what it is sent.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

/**
 * Start it with {@link #start(int)}: it serves HTTPS with the machine's key store (javax.net.ssl.keyStore,
 * which the build makes and the trust store holds too), and sets the debugsdk.server setting to itself. The app registered here is the manifest's (debug_appId, debug_appKey): every
 * request must carry that app's sign, every PUT a valid COS signature and Content-MD5.
 */
public class DebugLogServer {
    static final String APP_KEY = "5fe721c8e76c385a";
    private static final String API = "/debug/api/";

    /** The switches that /launch answers with. */
    public final JSONObject launchData = JSON.parseObject("{\"enableSdk\":true,\"consoleDebugLevel\":1,\"logWriteLevel\":1,"
            + "\"logFileUploadType\":2,\"enableExtraFileUpload\":true,\"enableUserException\":true,"
            + "\"userExceptionRealUploadTimeInterval\":1}");
    /** The manual-report settings that /report/init answers with (lastReportTimestamp comes from what it holds). */
    public final JSONObject reportConfig = JSON.parseObject("{\"status\":true,\"resubmitInterval\":0,\"totalFileSize\":10,\"pathInfos\":[]}");
    /** Uploaded objects by path. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final String secretKey = UUID.randomUUID().toString();
    private final String sessionToken = UUID.randomUUID().toString();
    private volatile long lastReportSeconds;
    private HttpsServer server;

    public static DebugLogServer start(int port) throws Exception {
        DebugLogServer stub = new DebugLogServer();
        stub.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        stub.server.setExecutor(Executors.newFixedThreadPool(4));
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        System.setProperty("debugsdk.server", "https://127.0.0.1:" + stub.server.getAddress().getPort());
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON bodies (or token queries) received at /debug/api/{name}, signed ones only. */
    public List<JSONObject> received(String name) {
        return received.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("PUT")) {
                boolean ok = cosSigned(exchange, path, body);
                if (ok) {
                    objects.put(path.substring(1), body);
                } else {
                    exchange.getResponseHeaders().add("x-cos-trace-id", UUID.randomUUID().toString());
                }
                // A refused PUT gets an empty 403 body here, while COS answers with an XML error
                // document naming the error code.
                reply(exchange, ok ? 200 : 403, "");
                return;
            }
            if (!path.startsWith(API)) {
                reply(exchange, 404, "");
                return;
            }
            String name = path.substring(API.length());
            JSONObject request = name.equals("token") ? query(exchange.getRequestURI().getRawQuery()) : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (!signed(request)) {
                reply(exchange, 200, "{\"code\":1001,\"message\":\"sign error\"}");
                return;
            }
            received(name).add(request);
            JSONObject data = new JSONObject();
            if (name.equals("launch")) {
                data = launchData;
            } else if (name.equals("token")) {
                data = token();
            } else if (name.equals("report/init")) {
                data = (JSONObject) reportConfig.clone();
                data.put("serverTimestamp", System.currentTimeMillis() / 1000);
                data.put("lastReportTimestamp", lastReportSeconds);
            } else if (name.equals("report/v2")) {
                lastReportSeconds = System.currentTimeMillis() / 1000;
            }
            JSONObject response = new JSONObject();
            response.put("code", 0);
            response.put("message", "");
            response.put("data", data);
            reply(exchange, 200, response.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private JSONObject token() {
        long now = System.currentTimeMillis() / 1000;
        JSONObject credentials = new JSONObject();
        credentials.put("tmpSecretId", "stand-in-id");
        credentials.put("tmpSecretKey", secretKey);
        credentials.put("sessionToken", sessionToken);
        JSONObject cosCredential = new JSONObject();
        cosCredential.put("credentials", credentials);
        cosCredential.put("requestId", UUID.randomUUID().toString());
        cosCredential.put("expiration", "");
        cosCredential.put("startTime", now);
        cosCredential.put("expiredTime", now + 1800);
        JSONObject data = new JSONObject();
        data.put("bucketName", "debug-logs");
        data.put("region", "stand-in");
        data.put("storagePath", "debug/");
        data.put("cosCredential", cosCredential.toJSONString());
        return data;
    }

    /** sign = md5 hex of the other values in key order, then the app key. */
    private static boolean signed(JSONObject request) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(request).entrySet()) {
            if (!entry.getKey().equals("sign") && entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        return hex(MessageDigest.getInstance("MD5").digest((sb + APP_KEY).getBytes(StandardCharsets.UTF_8)))
                .equals(request.getString("sign"));
    }

    /** COS's q-signature over put, the path and content-length;content-md5;host, and the body's MD5. */
    private boolean cosSigned(HttpExchange exchange, String path, byte[] body) throws Exception {
        String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // A PUT without Content-MD5 is refused here, while COS accepts an upload without that
        // header and checks the MD5 only when it is sent.
        if (md5 == null || authorization == null || !sessionToken.equals(exchange.getRequestHeaders().getFirst("x-cos-security-token"))
                || !md5.equals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)))) {
            return false;
        }
        JSONObject auth = query(authorization);
        // q-sign-time is used both to make the sign key and in the string to sign, and q-ak and
        // q-key-time are never read. In COS the sign key comes from q-key-time and q-ak must name
        // the SecretId, so a request whose two times differ or whose q-ak is wrong is judged
        // differently here.
        String signTime = auth.getString("q-sign-time");
        // The header part is fixed to content-length (taken from the body read, not from the
        // header), content-md5 and host, and the query line is empty, whatever q-header-list and
        // q-url-param-list say. COS uses the headers and parameters those lists name.
        String httpString = "put\n" + path + "\n\ncontent-length=" + body.length + "&content-md5="
                + URLEncoder.encode(md5, "UTF-8") + "&host=" + exchange.getRequestHeaders().getFirst("Host") + "\n";
        String stringToSign = "sha1\n" + signTime + "\n"
                + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        return hex(hmacSha1(hex(hmacSha1(secretKey, signTime)), stringToSign)).equals(auth.getString("q-signature"));
    }

    private static JSONObject query(String query) throws Exception {
        JSONObject values = new JSONObject();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

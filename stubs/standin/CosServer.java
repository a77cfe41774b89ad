// Stand-in for the object store and the activity server's object-store endpoints (outside servers): keeps what is uploaded and answers from it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /cos/url?uuid=            the url reported for an uploaded object's uuid ("" if none)
 * POST /cos/report?uuid=&url=   reports that url
 * GET /cos/rule?businessType=   the upload rule of a business type (404 if it has none)
 * GET /cos/uploadUrl?businessType=&fileName=   a path to upload to ("" for a type with no rule)
 * PUT /objects/<path>           stores the body and its x-cos-* headers; answers the object's url
 * GET /objects/<path>           the stored bytes (404 if none)
 */
public class CosServer {
    /** Objects by request path ("/objects/..."). */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** The headers each object was uploaded with (x-cos-*, lower case), by request path. */
    public final Map<String, Map<String, String>> headers = new ConcurrentHashMap<>();
    public final Map<String, String> urls = new ConcurrentHashMap<>();
    public final String url;
    private final HttpServer server;

    private CosServer(HttpServer server) {
        this.server = server;
        this.url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Port 0 takes a free one. */
    public static CosServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CosServer cos = new CosServer(http);
        http.createContext("/", cos::handle);
        http.start();
        return cos;
    }

    public void stop() {
        server.stop(0);
    }

    /** The rule of a business type: "avatar" puts a watermark on request, "emotion" has none. */
    private String rule(String businessType) {
        String common = "\"host\":\"" + url + "/objects\",\"bucketAcl\":\"public-read\",\"cloudType\":1";
        switch (businessType) {
            case "avatar":
                return "{" + common + ",\"cutRule\":\"?imageMogr2/thumbnail/200x\",\"gravity\":\"southeast\",\"dx\":\"10\",\"dy\":\"10\","
                        + "\"dissolve\":\"80\",\"blogo\":\"1\",\"isMustUpload\":1}";
            case "emotion":
                return "{" + common + ",\"cutRule\":\"\",\"isMustUpload\":0}";
            default:
                return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String type = query.getOrDefault("businessType", "");
        byte[] answer = null;
        if (path.equals("/cos/url")) {
            answer = bytes(urls.getOrDefault(query.getOrDefault("uuid", ""), ""));
        } else if (path.equals("/cos/report")) {
            urls.put(query.get("uuid"), query.get("url"));
            answer = bytes("ok");
        } else if (path.equals("/cos/rule")) {
            answer = rule(type) == null ? null : bytes(rule(type));
        } else if (path.equals("/cos/uploadUrl")) {
            String name = query.getOrDefault("fileName", "");
            answer = bytes(rule(type) == null ? "" : type + "/" + (name.isEmpty() ? UUID.randomUUID().toString() : name));
        } else if (path.startsWith("/objects/") && exchange.getRequestMethod().equals("PUT")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            objects.put(path, body.toByteArray());
            Map<String, String> kept = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                if (header.getKey().toLowerCase().startsWith("x-cos-")) {
                    kept.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
            }
            headers.put(path, kept);
            answer = bytes(url + path);
        } else if (path.startsWith("/objects/")) {
            answer = objects.get(path);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

// Stand-in for the web pages and the translation service of the login/payment SDK on 127.0.0.1: the pages it holds, the player's signed notification page, free and private translation.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /pages/NAME answers the HTML page it holds under NAME ("notice" and "news"). GET
 * /?do=WebView.show is the player's notification page of the passport server
 * (setting vng.com.sdk.passportServer): it checks that the link carries a token and sig the SDK's
 * way (lowercase hex MD5 of "#gameID#rolename#level#guild#serverid#userId#accType#lang#roleID#" +
 * the game's product code) and answers the page, or 403. /translate translates "text" into "lang"
 * from the phrases it holds (setPhrase): GET with the query is the free service, answering
 * {"result":{"pieces":[{"text":...}]}} (no piece for a phrase it does not hold), POST with the form
 * is the private one, answering {"returnCode":1,"data":...} or returnCode -1. translateSettings
 * gives Bootstrap's "translate" section for either, its URL holding the SDK's placeholders [text]
 * and [lang]. Anything else gets 404.
 */
public class PageServer {
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String productCode;
    private final Map<String, String> pages = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> phrases = new LinkedHashMap<>();

    private PageServer(int port, String productCode) throws IOException {
        this.productCode = productCode;
        pages.put("notice", "<html><body><h1>Maintenance</h1><p>The servers rest from 02:00 to 04:00.</p></body></html>");
        pages.put("news", "<html><body><h1>News</h1><p>The guild war season starts on Friday.</p></body></html>");
        setPhrase("vi", "Hello", "Xin chào");
        setPhrase("vi", "The guild war starts soon", "Chiến tranh bang hội sắp bắt đầu");
        setPhrase("th", "Hello", "สวัสดี");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) for a game whose payment product code is productCode. */
    public static PageServer start(int port, String productCode) throws IOException {
        return new PageServer(port, productCode);
    }

    /** The base URL, for the setting vng.com.sdk.passportServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The URL of the page held under name. */
    public String pageUrl(String name) {
        return url() + "pages/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void setPhrase(String lang, String text, String translation) {
        phrases.computeIfAbsent(lang, k -> new LinkedHashMap<>()).put(text, translation);
    }

    /** Bootstrap's "translate" section naming this server's free or private service. */
    public String translateSettings(String type) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("type", type);
        settings.put("tracklog", false);
        settings.put("url", url() + "translate?text=[text]&lang=[lang]");
        settings.put("object_path", "result.pieces");
        settings.put("result_path", "text");
        return gson.toJson(settings);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> params = Forms.parse(post ? body : exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json; charset=utf-8";
        String reply;
        synchronized (this) {
            if (path.startsWith("pages/") && pages.containsKey(path.substring(6))) {
                type = "text/html; charset=utf-8";
                reply = pages.get(path.substring(6));
            } else if (path.isEmpty() && "WebView.show".equals(params.get("do"))) {
                type = "text/html; charset=utf-8";
                // a link without the player's token ("null" when the SDK had none) is refused like a bad sig
                String token = params.get("token");
                boolean signed = token != null && !token.isEmpty() && !token.equals("null") && Forms.md5("#" + params.get("gameID") + "#" + params.get("rolename") + "#" + params.get("level") + "#"
                        + params.get("guild") + "#" + params.get("serverid") + "#" + params.get("userId") + "#"
                        + params.get("accType") + "#" + params.get("lang") + "#" + params.get("roleID") + "#" + productCode)
                        .equals(params.get("sig"));
                status = signed ? 200 : 403;
                reply = signed ? "<html><body><h1>Notices</h1><p>" + params.get("userId") + " (" + params.get("rolename")
                        + ", server " + params.get("serverid") + "): no new notices.</p></body></html>" : "bad sig";
            } else if (path.equals("translate")) {
                String translation = phrases.getOrDefault(params.get("lang"), Collections.emptyMap()).get(params.get("text"));
                Map<String, Object> answer = new LinkedHashMap<>();
                if (post) {
                    answer.put("returnCode", translation == null ? -1 : 1);
                    answer.put("message", translation == null ? "No translation into " + params.get("lang") : "");
                    answer.put("data", translation);
                } else {
                    List<Object> pieces = translation == null ? List.of() : List.of(Collections.singletonMap("text", translation));
                    answer.put("result", Collections.singletonMap("pieces", pieces));
                }
                reply = gson.toJson(answer);
            } else {
                status = 404;
                reply = "";
            }
        }
        System.out.println("PageServer " + exchange.getRequestMethod() + " /" + path + " " + params + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the login/payment SDK's config and log server (LogApi, LatencyService) on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET /?do=Bootstrap.show answers the Bootstrap JSON it holds; Popup.show and EventButton.show
 * answer {"returnCode":1,"data":...} with the notice and the event-button children it holds
 * (GET /icons/<name>.png answers an entry's icon);
 * Country.show the country it holds. GET /ping/config answers the ping settings it holds. It keeps
 * and prints each Bootstrap.show request with the logs; every other call is a log it keeps and prints: POST /?do=Log.writeLog, Log.writeLoginFailed,
 * Log.submitTracking (query), POST /?do=Logv2.webhook (JSON list body), POST
 * /log/activity/accept-policy and POST /ping/latency (query); each answers {"returnCode":1}.
 * Anything else gets 404. Use url() as the setting vng.com.sdk.logServer.
 */
public class PassServer {
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private String bootstrap;
    private String popup = "{\"show\":false}";
    private final String eventButtons;
    private final String country = "{\"country\":\"VN\",\"country_code\":\"VN\",\"country_language\":\"vi\","
            + "\"country_login\":\"VN\",\"country_name\":\"Vietnam\",\"default_lang\":\"vi\"}";
    private final String pingConfig = "{\"reload_time\":3600,\"target\":[{\"id\":1,\"name\":\"127.0.0.1\",\"period\":60,"
            + "\"packet_size\":32,\"packet\":4,\"ping\":1}],\"total\":1}";

    private PassServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        bootstrap = "{\"returnCode\":1,\"bann\":{\"show\":false,\"message\":\"\"},\"notify\":{\"show\":false,\"notify\":\"\"},"
                + "\"local_push\":{\"update_time\":0,\"data\":[]},"
                + "\"login_channel\":{\"list\":[{\"name\":\"GGID\",\"index\":1,\"line\":1,\"mode\":\"LONG\"},"
                + "{\"name\":\"Email\",\"index\":2,\"line\":1,\"mode\":\"LONG\"},"
                + "{\"name\":\"Facebook\",\"index\":2,\"line\":2,\"mode\":\"LONG\"},{\"name\":\"Google\",\"index\":3,\"line\":2,\"mode\":\"LONG\"},"
                + "{\"name\":\"Guest\",\"index\":4,\"line\":3,\"mode\":\"LONG\"}]},"
                + "\"appsflyer\":{\"enable\":true},"
                + "\"translate\":{\"type\":\"free\",\"tracklog\":false,\"url\":\"https://translate.example/\",\"object_path\":\"\",\"result_path\":\"text\"},"
                + "\"vn_policy_13\":{\"show\":true,\"links\":[{\"url\":\"https://policy.example/terms\",\"title\":\"Terms\",\"description\":\"Terms of use\"}],"
                + "\"dialog\":{\"background_color\":\"#ffffff\",\"text_color\":\"#000000\",\"border_color\":\"#ffffff\"},"
                + "\"dialog_button_agree\":{\"background_color\":\"#2196f3\",\"text_color\":\"#ffffff\",\"border_color\":\"#2196f3\",\"text\":\"Agree\"},"
                + "\"dialog_button_disagree\":{\"background_color\":\"#ffffff\",\"text_color\":\"#000000\",\"border_color\":\"#cccccc\",\"text\":\"Disagree\"}},"
                + "\"secure_account_status\":1}";
        // event button entries whose icons this server serves (GET /icons/<name>.png)
        eventButtons = "[{\"id\":\"1\",\"name\":\"News\",\"icon\":\"" + url() + "icons/news.png\",\"url\":\"https://news.example/\",\"index\":1,\"is_show\":true},"
                + "{\"id\":\"2\",\"name\":\"Gifts\",\"icon\":\"" + url() + "icons/gifts.png\",\"url\":\"https://gifts.example/\",\"index\":0,\"is_show\":true},"
                + "{\"id\":\"3\",\"name\":\"Survey\",\"icon\":\"" + url() + "icons/survey.png\",\"url\":\"https://survey.example/\",\"index\":2,\"is_show\":false}]";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static PassServer start(int port) throws IOException {
        return new PassServer(port);
    }

    /** The base URL, for the setting vng.com.sdk.logServer. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The logs received, oldest first: {"call": the do value or path, "params": {...}, "body": JSON or null}. */
    public List<Map<String, Object>> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** The logs received through one call (e.g. "Log.writeLog", "Logv2.webhook", "log/activity/accept-policy", "Bootstrap.show"). */
    public List<Map<String, Object>> logs(String call) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> log : logs()) {
            if (call.equals(log.get("call"))) {
                found.add(log);
            }
        }
        return found;
    }

    /** Replaces one section of the Bootstrap JSON (e.g. "local_push": {update_time, data[{timer, content}]}). */
    public synchronized PassServer setBootstrapSection(String section, String json) {
        JsonObject root = JsonParser.parseString(bootstrap).getAsJsonObject();
        root.add(section, JsonParser.parseString(json));
        bootstrap = root.toString();
        return this;
    }

    /** Replaces Bootstrap's "translate" section: {type, tracklog, url, object_path, result_path}. */
    public synchronized PassServer setTranslate(String json) {
        return setBootstrapSection("translate", json);
    }

    /** Replaces the notice: a PopupLogin JSON {show, title, message, url}. */
    public synchronized PassServer setPopup(String json) {
        popup = json;
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> params = Forms.parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String call = path.isEmpty() ? params.getOrDefault("do", "") : path;
        if (call.startsWith("icons/") && call.endsWith(".png")) {
            byte[] png = icon(call);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        String reply;
        synchronized (this) {
            switch (call) {
                case "Bootstrap.show":
                    // kept with the logs, so that a run shows the fields (the country) it was asked with
                    record(call, params, body);
                    reply = bootstrap;
                    break;
                case "Popup.show":
                    reply = "{\"returnCode\":1,\"message\":\"\",\"data\":" + popup + "}";
                    break;
                case "EventButton.show":
                    reply = "{\"returnCode\":1,\"message\":\"\",\"data\":{\"children\":" + eventButtons + "}}";
                    break;
                case "Country.show":
                    reply = country.replaceFirst("\\{", "{\"returnCode\":1,");
                    break;
                case "ping/config":
                    reply = pingConfig;
                    break;
                default:
                    reply = keep(call, exchange.getRequestMethod(), params, body);
            }
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An event button icon: a 96 x 96 PNG in one colour made from its name. */
    private static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xffffff));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Keeps a log call and answers it; null (404) for a call that is no log. */
    private String keep(String call, String method, Map<String, String> params, String body) {
        boolean log = call.startsWith("Log.") || call.equals("Logv2.webhook")
                || call.equals("log/activity/accept-policy") || call.equals("ping/latency");
        if (!log || !method.equals("POST")) {
            return null;
        }
        record(call, params, body);
        return "{\"returnCode\":1,\"message\":\"ok\"}";
    }

    private void record(String call, Map<String, String> params, String body) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("call", call);
        record.put("params", params);
        record.put("body", body.isEmpty() ? null : gson.fromJson(JsonParser.parseString(body), Object.class));
        synchronized (logs) {
            logs.add(record);
        }
        System.out.println("PassServer kept " + gson.toJson(record));
    }
}

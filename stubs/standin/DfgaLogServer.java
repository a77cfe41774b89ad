// Stand-in for the analytics log servers (clientlog and logx domains) and their emulator check, on 127.0.0.1.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * POST /log keeps the record it is sent; POST /emulator {udid} judges the device from the device
 * fields of the last record it holds for that udid: {"result":0,"data":{"type":1 emulator or 0,
 * "extInfo"}}, or {"result":1} for a device it holds nothing of.
 */
public class DfgaLogServer {
    private static final String[] DEVICE_KEYS = {"hardware", "product", "model", "fingerprint"};
    private static final String[] EMULATOR_MARKS = {"goldfish", "ranchu", "vbox86", "generic", "robolectric"};
    private final HttpServer server;
    private final List<JSONObject> records = new ArrayList<>();

    private DfgaLogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/log", exchange -> {
            JSONObject record = read(exchange);
            if (record != null) {
                synchronized (records) {
                    records.add(record);
                }
                System.out.println("DfgaLogServer kept " + record.toJSONString());
            }
            answer(exchange, record == null ? 400 : 200, "{\"result\":0}");
        });
        server.createContext("/emulator", exchange -> {
            JSONObject request = read(exchange);
            answer(exchange, request == null ? 400 : 200, request == null ? "" : verdict(request.getString("udid")));
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static DfgaLogServer start(int port) throws IOException {
        return new DfgaLogServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records received, oldest first. */
    public List<JSONObject> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private String verdict(String udid) {
        JSONObject device = null;
        for (JSONObject record : records()) {
            JSONObject fields = record.getJSONObject("device");
            if (fields != null && udid != null && udid.equals(fields.getString("udid"))) {
                device = fields;
            }
        }
        if (device == null) {
            return "{\"result\":1,\"msg\":\"unknown device\"}";
        }
        JSONObject data = new JSONObject();
        data.put("type", 0);
        data.put("extInfo", "");
        for (String key : DEVICE_KEYS) {
            String value = String.valueOf(device.getString(key)).toLowerCase();
            for (String mark : EMULATOR_MARKS) {
                if (value.contains(mark) && data.getIntValue("type") == 0) {
                    data.put("type", 1);
                    data.put("extInfo", key + "=" + device.getString(key));
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("result", 0);
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for Alibaba Cloud's OSS object storage service: keeps what is PUT at /<bucket>/<key> and serves it back on GET.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssServer {
    private static final Map<Integer, OssServer> running = new ConcurrentHashMap<>();

    /** The objects held, by path "/<bucket>/<key>". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final int port;

    private OssServer(HttpServer server) {
        this.port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the store on 127.0.0.1:port (0 = any free port), or returns the one already running there. */
    public static synchronized OssServer start(int port) throws IOException {
        OssServer store = running.get(port);
        if (store == null) {
            store = new OssServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            running.put(port, store);
            running.put(store.port, store);
        }
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        // No signature is checked, unlike OSS, which refuses unsigned requests to private buckets;
        // HEAD and DELETE, which OSS supports, get 405 here.
        if (method.equals("PUT")) {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            objects.put(path, body);
            exchange.getResponseHeaders().set("ETag", etag(body));
            send(exchange, 200, null, new byte[0]);
        } else if (method.equals("GET") && objects.containsKey(path)) {
            byte[] body = objects.get(path);
            exchange.getResponseHeaders().set("ETag", etag(body));
            // Every object comes back as application/octet-stream whatever Content-Type it was PUT
            // with, whereas OSS serves the stored type.
            send(exchange, 200, "application/octet-stream", body);
        } else if (method.equals("GET")) {
            sendError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            sendError(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // The request id is always 0 here, while OSS gives each request its own id.
        exchange.getResponseHeaders().set("x-oss-request-id", "0");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String etag(byte[] body) {
        try {
            return "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

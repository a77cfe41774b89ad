// Stand-in for the game's download host: serves the files of one folder over HTTP on 127.0.0.1, resuming with Range.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class FileServer {

    /**
     * Answers GET /<name> with the file root/<name>: 200 with its length, or for "Range: bytes=N-"
     * 206 with the bytes from N on; 404 when there is no such file. Port 0 takes a free one.
     */
    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, file);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "FileServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long offset = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only "bytes=N-" is read here; N-M, suffix and multi-range forms get the whole file with
        // 200, and "bytes=0-" also gets 200. A start past the end is clamped and answered 206 with
        // an empty body, while HTTP answers 206 for honoured ranges and 416 there.
        if (range != null && range.matches("bytes=\\d+-")) {
            offset = Math.min(Long.parseLong(range.substring(6, range.length() - 1)), length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(offset > 0 ? 206 : 200, length - offset == 0 ? -1 : length - offset);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}

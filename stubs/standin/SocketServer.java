// Stand-in for the login/payment SDK's event socket server on 127.0.0.1: a WebSocket server that keeps each text message the trackers' sockets send.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Takes WebSocket connections (RFC 6455 handshake; the query names the socket: name, clientToken),
 * keeps every text frame as "<request path and query> <text>" and prints it, answers pings and
 * closes a connection the client closes. Use url() as the manifest meta-data vng.com.sdk.socketServer.
 */
public class SocketServer {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final List<String> messages = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private SocketServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serve(socket), "socket-standin-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "socket-standin");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static SocketServer start(int port) throws IOException {
        return new SocketServer(port);
    }

    /** The URL, for the manifest meta-data vng.com.sdk.socketServer. */
    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The text messages received, oldest first: "<path and query> <text>". */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** The connections opened and closed, oldest first: "open <path and query>", "closed <path and query>". */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void serve(Socket socket) {
        String target = null;
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String key = null;
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                if (target == null) {
                    target = line.split(" ")[1];
                } else if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            keep(events, "open " + target);
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                int opcode = frames.readUnsignedByte() & 0x0f;
                int second = frames.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) {
                    length = frames.readUnsignedShort();
                } else if (length == 127) {
                    length = frames.readLong();
                }
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    frames.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                frames.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 1) {
                    keep(messages, target + " " + new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 8) {
                    send(out, 8, payload);
                    keep(events, "closed " + target);
                    return;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the connection ended
        }
    }

    /** One unmasked frame from the server (payloads under 126 bytes: close and pong). */
    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        out.write(payload.length);
        out.write(payload);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private static void keep(List<String> list, String entry) {
        synchronized (list) {
            list.add(entry);
        }
        System.out.println("SocketServer " + entry);
    }
}

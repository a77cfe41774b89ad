// Stand-in for the live-show server (no host in the tree): accounts, sessions, rooms, artists, schedule, chats and gifts on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Answers HttpUtils' form POSTs ({base}/login, roomlist, info, roominfo, chat, gift, keepalive,
 * barrage, schedule) in the models' JSON. Result 0 is success; 1 bad login, 2 no session, 3 no
 * such room or no artist in it, 4 bad gift sign. Gifts are checked by decrypting their sign with
 * the key that the system property show.sign.key held at start.
 */
public class ShowServer {
    private static ShowServer instance;

    private final Gson gson = new Gson();
    private final String url;
    private final String signKey = System.getProperty("show.sign.key");
    /** gameId/account -> uuid, sid -> uuid */
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** roomId -> the room in the keys of ArtistData; Uuid, Nick and Audio are empty while no artist is on */
    private final Map<String, Map<String, Object>> rooms = new TreeMap<>();
    private final List<Map<String, Object>> schedule = new ArrayList<>();
    /** chats and gifts of all rooms; a message's Idx is its place in the list, from 1 */
    private final List<Map<String, Object>> messages = new ArrayList<>();

    /**
     * Starts the one server of this process on port (0: any free one) and returns its base URL.
     */
    public static synchronized String start(int port) throws IOException {
        if (instance == null) {
            instance = new ShowServer(port);
        }
        return instance.url;
    }

    /**
     * The artist of the room goes off air.
     */
    public static synchronized void leave(String roomId) {
        Map<String, Object> room = instance.rooms.get(roomId);
        room.put("Uuid", "");
        room.put("Nick", "");
        room.put("Audio", "");
    }

    private ShowServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        addRoom("101", "Moonlight Stage", "ballads", "a-1001", "Lan", 1, "20:00");
        addRoom("102", "Harbor Lights", "folk", "a-1002", "Mei", 0, "21:00");
        addRoom("103", "Jade Hall", "opera", "a-1003", "Qiu", 0, "22:00");
        server.createContext("/", this::handle);
        server.start();
    }

    private void addRoom(String roomId, String name, String theme, String uuid, String nick, int resident, String time) {
        Map<String, Object> room = new HashMap<>();
        room.put("Roomid", roomId);
        room.put("Roomname", name);
        room.put("Subroomid", roomId + "-1");
        room.put("Theme", theme);
        room.put("Uuid", uuid);
        room.put("Nick", nick);
        room.put("Audio", url + "/live/" + uuid + ".flv");
        room.put("GameidResidentState", resident);
        rooms.put(roomId, room);
        schedule.add(Map.of("Time", time, "Nick", nick, "Roomid", roomId));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        Map<String, Object> reply;
        synchronized (ShowServer.class) {
            reply = answer(exchange.getRequestURI().getPath().substring(1), p);
        }
        byte[] body = (reply == null ? "" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String action, Map<String, String> p) {
        Map<String, Object> reply = new HashMap<>();
        if (action.equals("login")) {
            if (isEmpty(p.get("gameId")) || isEmpty(p.get("account"))) {
                return result(1);
            }
            String uuid = accounts.computeIfAbsent(p.get("gameId") + "/" + p.get("account"), k -> "u-" + (accounts.size() + 1));
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, uuid);
            reply.put("Sid", sid);
            reply.put("Uuid", uuid);
        } else if (p.get("uuid") == null || !p.get("uuid").equals(sessions.get(p.get("sid")))) {
            return result(2);
        } else if (action.equals("roomlist")) {
            reply.put("Rooms", new ArrayList<>(rooms.values()));
        } else if (action.equals("schedule")) {
            reply.put("Schedule", schedule);
        } else if (action.equals("info") || action.equals("roominfo")) {
            Map<String, Object> room = isEmpty(p.get("roomId")) ? defaultRoom() : rooms.get(p.get("roomId"));
            if (room == null || isEmpty((String) room.get("Uuid"))) {
                return result(3);
            }
            reply.put("Data", room);
        } else if (!rooms.containsKey(p.get("roomId"))) {
            return result(3);
        } else if (action.equals("keepalive")) {
            return result(0);
        } else if (action.equals("chat")) {
            addMessage(p, "chat", p.get("nick"), p.get("txt"));
        } else if (action.equals("gift")) {
            @SuppressWarnings("unchecked")
            Map<String, String> gift = gson.fromJson(p.get("gift"), Map.class);
            if (!signed(p, gift)) {
                return result(4);
            }
            addMessage(p, "gift", gift.get("playerName"), gift.get("giftCount") + " x " + gift.get("giftName") + ": " + gift.get("playerMessage"));
        } else if (action.equals("barrage")) {
            List<Map<String, Object>> msgs = new ArrayList<>();
            for (int i = (int) Long.parseLong(p.get("startIdx")); i < messages.size(); i++) {
                if (p.get("roomId").equals(messages.get(i).get("Roomid"))) {
                    msgs.add(messages.get(i));
                }
            }
            reply.put("EndIdx", messages.size());
            reply.put("Msgs", msgs);
        } else {
            return null;
        }
        reply.put("Result", 0);
        return reply;
    }

    private Map<String, Object> defaultRoom() {
        for (Map<String, Object> room : rooms.values()) {
            if (!isEmpty((String) room.get("Uuid"))) {
                return room;
            }
        }
        return null;
    }

    private void addMessage(Map<String, String> p, String type, String nick, String text) {
        Map<String, Object> message = new HashMap<>();
        message.put("Idx", messages.size() + 1);
        message.put("Type", type);
        message.put("Roomid", p.get("roomId"));
        message.put("Nick", nick);
        message.put("Text", text);
        messages.add(message);
    }

    private boolean signed(Map<String, String> p, Map<String, String> gift) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(signKey.getBytes(StandardCharsets.UTF_8))));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(gift.get("sign"))), StandardCharsets.UTF_8);
            return text.equals(p.get("gameId") + "|" + p.get("uuid") + "|" + gift.get("giftId") + "|" + gift.get("giftCount"));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, Object> result(int result) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("Result", result);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

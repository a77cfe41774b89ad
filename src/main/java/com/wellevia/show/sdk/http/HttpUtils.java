/*
 * Every public call packs its arguments as name, value pairs and hands them to post. post builds
 * the form, sends it with the shared client and posts exactly one success or fail to the main
 * looper. A bad URL or network error fails with status 0; a non-2xx reply, or a reply that parses
 * to null, fails with the HTTP code.
 */
package com.wellevia.show.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.show.sdk.model.Artist;
import com.wellevia.show.sdk.model.Gift;
import com.wellevia.show.sdk.model.LoginInfo;
import com.wellevia.show.sdk.model.Result;
import com.wellevia.show.sdk.model.Rooms;
import com.wellevia.show.sdk.utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the show server. Each call is a form POST to {base URL}/{action}, sent off the calling
 * thread; the JSON reply is parsed into the model (barrage and schedule stay raw text) and handed
 * to the listener once, on the main thread. The base URL is the system property show.server.url,
 * without it the placeholder host of the show server.
 */
public class HttpUtils {
    public static final String SERVER_URL = "show.server.url";
    private static final String DEFAULT_SERVER = "https://show.example";
    /**
     * One client shared by all calls, so they reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void login(String gameId, String account, String nick, HttpCallBackListener<LoginInfo> listener) {
        post("login", LoginInfo.class, listener, "gameId", gameId, "account", account, "nick", nick);
    }

    public static void getRoomList(String sid, String uuid, String gameId, HttpCallBackListener<Rooms> listener) {
        post("roomlist", Rooms.class, listener, "sid", sid, "uuid", uuid, "gameId", gameId);
    }

    /**
     * roomId null asks for the server's default artist; enter is true for the user's own lookup
     * and false for the status re-checks.
     */
    public static void getInfo(String sid, String uuid, String gameId, String roomId, String nick, boolean enter,
            HttpCallBackListener<Artist> listener) {
        // Example: roomId null and enter true send sid, uuid, gameId, nick and enter=true; post
        // drops roomId rather than sending it empty.
        post("info", Artist.class, listener, "sid", sid, "uuid", uuid, "gameId", gameId, "roomId", roomId,
                "nick", nick, "enter", String.valueOf(enter));
    }

    public static void getRoomInfo(String gameId, String sid, String uuid, String roomId, HttpCallBackListener<Artist> listener) {
        post("roominfo", Artist.class, listener, "gameId", gameId, "sid", sid, "uuid", uuid, "roomId", roomId);
    }

    public static void sendChat(String gameId, String sid, String uuid, String roomId, String subRoomId, String txt,
            String nick, String artistNick, String artistId, HttpCallBackListener<Result> listener) {
        post("chat", Result.class, listener, "gameId", gameId, "sid", sid, "uuid", uuid, "roomId", roomId,
                "subRoomId", subRoomId, "txt", txt, "nick", nick, "artistNick", artistNick, "artistId", artistId);
    }

    public static void sendGift(String gameId, String sid, String uuid, String roomId, String subRoomId, Gift gift,
            HttpCallBackListener<Result> listener) {
        // The gift travels as one form field holding its JSON.
        post("gift", Result.class, listener, "gameId", gameId, "sid", sid, "uuid", uuid, "roomId", roomId,
                "subRoomId", subRoomId, "gift", JsonUtil.toJson(gift));
    }

    public static void keepalive(String gameId, String sid, String uuid, String roomId, String subRoomId,
            HttpCallBackListener<Result> listener) {
        post("keepalive", Result.class, listener, "gameId", gameId, "sid", sid, "uuid", uuid, "roomId", roomId,
                "subRoomId", subRoomId);
    }

    public static void getBarrage(String gameId, String roomId, String subRoomId, long startIdx, String uuid, String sid,
            HttpCallBackListener<String> listener) {
        // startIdx goes as decimal text, e.g. 120 becomes "120".
        post("barrage", String.class, listener, "gameId", gameId, "roomId", roomId, "subRoomId", subRoomId,
                "startIdx", String.valueOf(startIdx), "uuid", uuid, "sid", sid);
    }

    public static void getSchedule(String sid, String uuid, String gameId, HttpCallBackListener<String> listener) {
        post("schedule", String.class, listener, "sid", sid, "uuid", uuid, "gameId", gameId);
    }

    /**
     * params are name, value pairs; a null value is left out.
     */
    private static <T> void post(String action, final Class<T> type, final HttpCallBackListener<T> listener,
            String... params) {
        // A Handler on the main looper, so listeners run on the main thread whatever thread OkHttp
        // calls back on.
        final Handler main = new Handler(Looper.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        // Precondition: params has even length, with names at even indexes; an odd count would
        // read past the end.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(System.getProperty(SERVER_URL, DEFAULT_SERVER) + "/" + action).post(form.build()).build();
        } catch (final IllegalArgumentException e) {
            // A malformed base URL makes the builder throw; it is reported as fail(0) without any
            // network call.
            main.post(() -> listener.fail(0, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // No reply arrived, so the status is 0.
                main.post(() -> listener.fail(0, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try {
                    // The body is read before the status check and the code is already captured,
                    // so a non-2xx reply fails with its real status.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + code);
                    }
                    // String replies skip parsing. Other replies go through JsonUtil, whose Gson
                    // returns null for an empty body, and the next check turns that into a
                    // failure.
                    final T result = type == String.class ? type.cast(body) : JsonUtil.fromJson(body, type);
                    if (result == null) {
                        throw new IOException("empty reply");
                    }
                    main.post(() -> listener.success(result));
                } catch (final Exception e) {
                    // Parse errors and the thrown IOExceptions all end here, so the listener hears
                    // once.
                    main.post(() -> listener.fail(code, e));
                } finally {
                    // Closing the response releases its connection on every path.
                    response.close();
                }
            }
        });
    }
}

/*
 * Every request takes one path. request hands the work to TaskExecutor, and send builds the query
 * url from the configured server, opens an HttpURLConnection and reads the body. The outcome then
 * goes to the RequestCallback, and only an IOException becomes onError. The callback is invoked on
 * the executor thread, so callers' handlers run there too.
 */
package com.wellevia.activity.net;

import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Requests to the activity server: the url of an uploaded object by uuid, the upload rule and the
 * upload path of a business type, and the report of an upload's url. The server's address is the
 * system property wellevia.activity.server, without it the activity server's placeholder host. Answers come on a
 * background thread.
 */
public class CosRequestQueue {
    public static final String SERVER_PROPERTY = "wellevia.activity.server";
    private static final String DEFAULT_SERVER = "https://activity.example";
    private static final CosRequestQueue INSTANCE = new CosRequestQueue();

    public static CosRequestQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Sends method to path with params in the query; a 200 answer's body goes to onSuccess, anything
     * else to onError.
     */
    public void request(final String method, final String path, final Map<String, String> params, final RequestCallback callback) {
        // The work runs off the caller's thread, and both callback methods fire on the executor
        // thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = send(method, path, params);
                } catch (IOException e) {
                    Logger.e("CosRequestQueue " + path + " e = " + e);
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }

    private static String send(String method, String path, Map<String, String> params) throws IOException {
        // The property is read on every request, so a change takes effect on the next call.
        StringBuilder url = new StringBuilder(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER)).append(path);
        char separator = '?';
        // Parameters follow the map's iteration order, which is unspecified for a HashMap.
        // Example: {uuid=a b} on "/cos/url" gives the server address plus "/cos/url?uuid=a+b".
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        InputStream in = null;
        try {
            connection.setRequestMethod(method);
            // Both timeouts are 10 seconds, and a timeout surfaces as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 200 counts as success; 201 or 204 fail too.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            in = connection.getInputStream();
            return new String(IoUtils.readAll(in), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed and the connection dropped whether reading succeeded or not.
            IoUtils.closeAll(in);
            connection.disconnect();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // Null is sent as an empty value, so a null customFileName gives "customFileName=".
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public interface RequestCallback {
        void onSuccess(String result);

        void onError(Throwable ex);
    }
}

/*
 * Posts UTF-8 JSON from a single-thread executor, so submitted tasks run one after another in the
 * order given. baseUrl decides where they go: either the meta-data server or https plus the
 * config's domain.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the log servers, one request at a time, away from the calling thread.
 */
public class HttpSender {
    /**
     * Manifest meta-data giving scheme, host and port of the log servers (e.g. http://127.0.0.1:18085);
     * without it each domain of the config is reached over https.
     */
    public static final String LOG_SERVER_KEY = "com.wellevia.dfga.LOG_SERVER";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static String baseUrl(Context context, String domain) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String server = metaData == null ? null : metaData.getString(LOG_SERVER_KEY);
            if (!TextUtils.isEmpty(server)) {
                return server;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package info only logs, and the https address is used rather than failing
            // the upload.
            Logger.w("no application info: " + e.getMessage());
        }
        return "https://" + domain;
    }

    public static void submit(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Returns the reply body of a 2xx answer; anything else throws.
     */
    public static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 10 s to read, so a stalled request holds the single worker
            // thread for about that long before the next task starts.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Integer division keeps only the status class. 200 and 204 give 2 and pass; 301 gives
            // 3 and 500 gives 5, and both throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB at a time and stops once read no longer returns a positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the thrown non-2xx error.
            connection.disconnect();
        }
    }
}

// Stand-in for the object-store client (outside code, not served): plain HTTP GET and PUT of objects by url; -502 for an HTTP error or a missing file, -503 when the store can't be reached.
package com.wellevia.cos.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CosManager {
    private static final CosManager INSTANCE = new CosManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static CosManager getInstance() {
        return INSTANCE;
    }

    public void downloadBytes(final String url, final CosTaskCallBack<byte[]> callback) {
        executor.execute(() -> {
            byte[] bytes;
            try {
                bytes = send("GET", url, null, null);
            } catch (HttpError e) {
                callback.onFail(-502, e.getMessage());
                return;
            } catch (IOException e) {
                callback.onFail(-503, String.valueOf(e));
                return;
            }
            callback.onProgress(bytes.length, bytes.length);
            callback.onSuccess(bytes);
        });
    }

    /** PUTs the file to request.url with request.headers; the store answers the object's url. */
    public void uploadImage(Context context, final CosUploadRequest request, final String filePath, final CosTaskCallBack<String> callback) {
        executor.execute(() -> {
            String url;
            try {
                byte[] body = Files.readAllBytes(new File(filePath).toPath());
                url = new String(send("PUT", request.url, request.headers, body), StandardCharsets.UTF_8);
                callback.onProgress(body.length, body.length);
            } catch (HttpError | java.nio.file.NoSuchFileException | FileNotFoundException e) {
                callback.onFail(-502, String.valueOf(e.getMessage()));
                return;
            } catch (IOException e) {
                callback.onFail(-503, String.valueOf(e));
                return;
            }
            callback.onSuccess(url);
        });
    }

    private static byte[] send(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpError("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static class HttpError extends IOException {
        HttpError(String message) {
            super(message);
        }
    }
}

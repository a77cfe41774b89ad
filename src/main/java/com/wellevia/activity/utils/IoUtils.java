/*
 * Stream helpers: closing several Closeables in one call, and draining an InputStream into a byte
 * array.
 */
package com.wellevia.activity.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * Closes each non-null stream, ignoring failures.
     */
    public static void closeAll(Closeable... closeables) {
        // Each close has its own try, so a failure on one stream still lets the later ones close.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.e("closeAll e = " + e.getMessage());
            }
        }
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream. Each pass copies just the n bytes read,
        // from 0 to 8192. The whole stream is buffered, so only memory bounds the size of the
        // result.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

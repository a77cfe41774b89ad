/*
 * Small helpers for turning strings into UTF-8 bytes and for making sure a directory exists.
 */
package com.wellevia.activity.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class ByteUtils {

    public static byte[] toBytes(String value) {
        // A null value becomes an empty array rather than an exception.
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Creates the directory if it is missing; true when it exists afterwards.
     */
    public static boolean ensureDir(File dir) {
        // A null dir returns false. If mkdirs fails, for example because a file already has that
        // path, the result is also false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}

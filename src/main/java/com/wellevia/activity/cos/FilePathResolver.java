/*
 * Turns a caller's target path and a download url into the concrete file path for the named copy.
 */
package com.wellevia.activity.cos;

import android.content.Context;

import java.io.File;

/**
 * Where a download's named copy goes: filePath itself, under the app's files directory when it is
 * relative, and inside it under the url's file name when it is a directory.
 */
class FilePathResolver {

    String resolvePath(Context context, String filePath, String url) {
        File file = new File(filePath);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), filePath);
        }
        if (filePath.endsWith("/") || file.isDirectory()) {
            String name = url == null ? "" : url.replaceAll("[?#].*$", "");
            file = new File(file, name.substring(name.lastIndexOf('/') + 1));
        }
        return file.getPath();
    }
}

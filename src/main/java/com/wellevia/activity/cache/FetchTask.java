/*
 * A Runnable that serves one url from the disk cache. It asks the cache for the url's file, reads
 * the file whole and reports success; otherwise it reports a failure. The callback is optional,
 * and with null the task only logs.
 */
package com.wellevia.activity.cache;

import android.text.TextUtils;

import com.wellevia.activity.callback.GetCallback;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Looks a url up in the disk cache; a hit within the cache's age is read and handed on.
 */
class FetchTask implements Runnable {

    final DiskCache diskCache;
    final String url;
    final GetCallback callback;
    final String path;

    FetchTask(DiskCache diskCache, String url, GetCallback callback, String path) {
        this.diskCache = diskCache;
        this.url = url;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        String filePath = diskCache.getFilePath(url);
        // A null or empty path is a miss.
        if (!TextUtils.isEmpty(filePath)) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(filePath);
                byte[] bytes = IoUtils.readAll(in);
                Logger.d("FileSystemManager fetch hit url = " + url + ", filePath = " + filePath);
                if (callback != null) {
                    callback.onSucceed(url, filePath, bytes);
                }
                // Returning here skips the miss report below, while finally still closes the
                // stream.
                return;
            } catch (IOException e) {
                // A read error falls through to the miss path, so the callback gets onFail and
                // never an exception.
                Logger.e("FileSystemManager fetch e = " + e.getMessage());
            } finally {
                IoUtils.closeAll(in);
            }
        }
        Logger.d("FileSystemManager fetch miss url = " + url + ", path = " + path);
        if (callback != null) {
            callback.onFail(url);
        }
    }
}

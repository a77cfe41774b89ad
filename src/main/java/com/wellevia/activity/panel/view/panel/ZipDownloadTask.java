/*
 * Downloads a pack's zip on a background thread, writing the whole response to zipPath + ".temp"
 * and then renaming it into place, so zipPath only ever appears complete. Any status other than
 * 200, an I/O failure or a failed rename logs the error, removes the temp file and stops. On
 * success the manager is told to mark the zip and then to prepare the pack, in that order.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a pack's zip to zipPath (through a temp file), marks it downloaded and goes on to
 * unpack it.
 */
class ZipDownloadTask implements Runnable {

    final ResourceManager manager;
    final String url;
    final String zipPath;
    final String key;

    ZipDownloadTask(ResourceManager manager, String url, String zipPath, String key) {
        this.manager = manager;
        this.url = url;
        this.zipPath = zipPath;
        this.key = key;
    }

    @Override
    public void run() {
        File temp = new File(zipPath + ".temp");
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            temp.getParentFile().mkdirs();
            out = new FileOutputStream(temp);
            // The whole body is held in memory before it is written, so memory use grows with the
            // size of the zip.
            out.write(IoUtils.readAll(in));
            // The stream is closed and nulled before the rename so the data is flushed, and the
            // finally block does not close it a second time.
            IoUtils.closeAll(out);
            out = null;
            if (!temp.renameTo(new File(zipPath))) {
                throw new IOException("renameTo " + zipPath + " fail");
            }
        } catch (IOException e) {
            Logger.e("资源--" + key + " 下载失败 url = " + url + ", e = " + e);
            // Only the temp file is removed; a zipPath left from an earlier download stays as it
            // is.
            temp.delete();
            return;
        } finally {
            IoUtils.closeAll(in, out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        Logger.d("资源--" + key + " 下载完成");
        manager.markZipResource(key);
        manager.prepareResource(key);
    }
}

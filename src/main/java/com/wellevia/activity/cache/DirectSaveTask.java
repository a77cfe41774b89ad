/*
 * Writes one byte array for a URL straight into the cache directory on disk, bypassing the store,
 * and reports the result through an optional callback. The file is named by DiskCache.toKey,
 * written under a .temp name and then renamed. Success, a missing file and any other I/O failure
 * each post their own task, carrying this task, through TaskExecutor.postToMain.
 */
package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.manager.AppManager;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class DirectSaveTask implements Runnable {

    final DiskCache diskCache;
    final String url;
    final byte[] bytes;
    final ImageCacheCallback callback;

    DirectSaveTask(DiskCache diskCache, String url, byte[] bytes, ImageCacheCallback callback) {
        this.diskCache = diskCache;
        this.url = url;
        this.bytes = bytes;
        this.callback = callback;
    }

    @Override
    public void run() {

        // This is the same key as DiskCache.getKey(url, ""), so the file gets the same name the
        // store-backed paths would give it.
        final String key = diskCache.toKey(url);

        // The context comes from the AppManager singleton because the DiskCache keeps none.
        final Context context = AppManager.getInstance().getContext();
        File targetDir = diskCache.ensureDirectory(context, diskCache.subDirectory);
        final String targetDirPath = targetDir.getAbsolutePath();

        File temp = new File(targetDirPath, key + ".temp");
        try {
            FileOutputStream outputStream = new FileOutputStream(temp);
            outputStream.write(bytes, 0, bytes.length);
            outputStream.flush();
            IoUtils.closeAll(new Closeable[]{outputStream});
            // A file that kept its temp name is a failed save.
            if (!temp.renameTo(new File(targetDirPath, key))) {
                throw new IOException("renameTo " + key + " fail");
            }
            // With a null callback nothing is posted, but the file is still written.
            if (callback != null) {
                TaskExecutor.postToMain(new DirectSaveSuccessTask(this, targetDirPath, key));
            }
        } catch (FileNotFoundException e) {
            Logger.e("directSave FileNotFoundException e = " + e.getMessage());
            if (callback != null) {
                TaskExecutor.postToMain(new DirectSaveFileNotFoundTask(this, e));
            }
        } catch (IOException e) {
            Logger.e("directSave IOException e = " + e.getMessage());
            if (callback != null) {
                TaskExecutor.postToMain(new DirectSaveErrorTask(this, e));
            }
        }
    }
}

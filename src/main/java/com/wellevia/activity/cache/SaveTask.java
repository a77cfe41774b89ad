/*
 * A Runnable that writes one byte array into the store through an edit entry and reports the
 * committed file. It opens the entry for the key, writes all bytes to its stream, closes the
 * stream and commits, which moves the temp file into place. Any failure closes the stream, aborts
 * the entry and reports onFail.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.cache.store.DiskCacheStore;
import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.OutputStream;

/**
 * Writes bytes into the store under a key and reports the written file.
 */
class SaveTask implements Runnable {

    final DiskCache diskCache;
    final String key;
    final String url;
    final byte[] bytes;
    final ImageCacheCallback callback;

    SaveTask(DiskCache diskCache, String key, String url, byte[] bytes, ImageCacheCallback callback) {
        this.diskCache = diskCache;
        this.key = key;
        this.url = url;
        this.bytes = bytes;
        this.callback = callback;
    }

    @Override
    public void run() {
        DiskCacheStore.Entry entry = null;
        OutputStream out = null;
        try {
            // edit returns null while another save of the same key is open, so a concurrent save
            // fails at once rather than waiting.
            entry = diskCache.diskCache.edit(key);
            if (entry == null) {
                fail("entry " + key + " is being edited");
                return;
            }
            out = entry.newOutputStream(0);
            out.write(bytes, 0, bytes.length);
            out.flush();
            // The stream is closed before commit because commit renames the file the stream writes
            // to.
            IoUtils.closeAll(out);
            entry.commit();
            // Clearing entry keeps the catch from aborting an entry that is already committed,
            // e.g. when the success callback throws.
            entry = null;
            Logger.i("DiskCache save success!");
            if (callback != null) {
                callback.onSuccess(url, new File(diskCache.diskCache.getDirectory(), key).getPath(), bytes);
            }
        } catch (Exception e) {
            // Closed again here because the failure may happen before the close above.
            IoUtils.closeAll(out);
            if (entry != null) {
                entry.abort();
            }
            fail(e.getMessage());
        }
    }

    private void fail(String error) {
        Logger.e("DiskCache save fail " + error);
        if (callback != null) {
            callback.onFail(url, error);
        }
    }
}

/*
 * Keeps downloaded resources as files on disk, keyed by a hash of their URL, on top of a
 * DiskCacheStore opened once in the constructor in an external or internal cache subdirectory.
 * When the store is missing, because the context was null or opening failed, lookups report a
 * miss. In that case the byte-array save paths fall back to DirectSaveTask writing into the same
 * subdirectory, and the other writes return false. Work that touches the store in the background
 * is handed to TaskExecutor.execute, so the boolean from the put methods only says the work was
 * queued.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.callback.GetCallback;
import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.cache.store.DiskCacheStore;
import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.utils.ByteUtils;
import com.wellevia.activity.utils.DiskUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.IoUtils;
import com.wellevia.activity.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 本地图片缓存管理类
 */
public class DiskCache {

    /**
     * This is null when the constructor had no context or could not open the store; each method
     * that uses it checks for null first.
     */
    protected com.wellevia.activity.cache.store.DiskCacheStore diskCache;
    /**
     * Stays zero when the store did not open; it is passed to Entry.getPath as the age limit.
     */
    long maxAgeMillis;        //缓存过期时间 毫秒
    String subDirectory;    //缓存的相对路径

    /**
     * @param context                app context
     * @param subDirectory           缓存文件路径
     * @param diskCacheSize          DiskCache容量 以MB为单位
     * @param maxFileMillisecondsAge 缓存期限
     */
    public DiskCache(final Context context,
                     String subDirectory,
                     int diskCacheSize,
                     long maxFileMillisecondsAge) {

        if (diskCacheSize <= 0) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        }

        // Kept even when the store does not open: directSave writes there.
        this.subDirectory = subDirectory;

        // Without a context no directory can be resolved, so the store stays null and the instance
        // reports itself closed.
        if (context == null) {
            return;
        }

        try {

            //初始化本地文件缓存

            File dir = ensureDirectory(context, subDirectory);

            // The last argument converts megabytes to bytes, for example 50 gives 52,428,800; long
            // arithmetic keeps large sizes from overflowing int.
            diskCache = com.wellevia.activity.cache.store.DiskCacheStore.open(
                    dir,                                    // 本地文件路径
                    (int) DiskUtils.getCacheSize(context),
                    diskCacheSize * 1024L * 1024L);         // 用于存储disk数据量 1MB * diskCacheSize

            // Set only after the store opened; if open throws, maxAgeMillis stays 0.
            maxAgeMillis = maxFileMillisecondsAge;


        } catch (IOException e) {
            // A failed open is only logged, and callers then see the store as absent.
            Logger.e(e.getMessage());
        }
    }

    /**
     * 计算文件夹大小
     */
    private long getFolderSize(File file) {
        // listFiles returns null for a non-directory or an unreadable one; the resulting exception
        // is caught here, so that folder adds nothing while the parent call keeps summing its
        // other children.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            Logger.e("getFolderSize Exception e = " + e.getMessage());
        }
        return size;
    }


    /**
     * 本地磁盘缓存文件路径
     */
    File ensureDirectory(final Context context, String diskCacheDir) {
        File diskCacheDirectory;//本地存储文件缓存路径
        try {
            // Falls back to the app's internal cache directory if the external lookup throws
            // NullPointerException.
            diskCacheDirectory = getDiskDirectory(context, diskCacheDir);
        } catch (NullPointerException e) {
            diskCacheDirectory = new File(context.getCacheDir().getPath() + File.separator + diskCacheDir);
        }
        if (!diskCacheDirectory.exists()) {
            diskCacheDirectory.mkdirs();
        }
        return diskCacheDirectory;
    }

    private File getDiskDirectory(final Context context, String cacheDir) throws NullPointerException {
        final String cachePath;
        // The external cache is chosen when storage is mounted or not removable and the context
        // has an external cache directory; otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + cacheDir);
    }

    /**
     * 获取key
     */
    public String getKey(String url, String cutRule) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String result = url;
        if (url.contains("?")) {
            result = url.substring(0, url.lastIndexOf("?"));
        }

        final String key = result.substring(result.lastIndexOf("/") + 1);


        Logger.d("FileSystemManager getKey url = " + url + ", key = " + key + ", cutRule = " + cutRule);

        String realKey = key;
        if (key.contains(".")) {
            if (!TextUtils.isEmpty(cutRule)) {
                realKey = HashUtils.hash(url + cutRule);
            } else {
                realKey = HashUtils.hash(url);
            }
            // Only the text after the last dot is kept, so "a.tar.gz" yields ".gz"; a segment
            // without a dot gets a bare hash.
            realKey += "." + key.substring(key.lastIndexOf(".") + 1);
        } else {
            if (!TextUtils.isEmpty(cutRule)) {
                realKey = HashUtils.hash(url + cutRule);
            } else {
                realKey = HashUtils.hash(url);
            }
        }

        Logger.d("FileSystemManager getKey key = " + realKey);

        return realKey;
    }

    /**
     * 获取本地缓存文件数据
     *
     * @param url        资源文件url
     * @param path       无缓存时回调的path
     * @param callback   回调
     */
    public void fetch(String url, String path, GetCallback callback) {

        // Both early exits call back synchronously with the fallback path instead of a cached one.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(path);
            }
            return;
        }

        if (diskCache == null) {
            if (callback != null) {
                callback.onResult(path);
            }
            return;
        }

        TaskExecutor.execute(new FetchTask(this, url, callback, path));
    }

    /**
     * 异步将数据存入本地磁盘缓存
     *
     * @param key      转义url
     * @param url      原始url
     * @param v        缓存内容
     * @param callback 存储成功失败的回调
     */
    public void save(String key, String url, byte[] v, ImageCacheCallback callback) {

        // An empty key returns silently, and the callback is never invoked.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (diskCache == null) {
            // The direct path derives its own key from url through toKey, so the key argument is
            // not used here.
            directSave(url, v, callback);
            return;
        }

        TaskExecutor.execute(new SaveTask(this, key, url, v, callback));
    }


    /**
     * 不经过DiskCacheStore的直接文件存储
     *
     * @param url      原始url
     * @param v        内容
     * @param callback 回调
     */
    public void directSave(String url, byte[] v, ImageCacheCallback callback) {
        TaskExecutor.execute(new DirectSaveTask(this, url, v, callback));
    }

    /**
     * flush数据
     */
    public boolean flush() {
        // Returns false both when no store exists and when its flush throws.
        if (diskCache == null) {
            return false;
        }
        try {
            diskCache.flush();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 判断是否已缓存
     *
     * @param url the URL to fetch
     */
    public boolean contains(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // getFilePath converts the url to its key.
        return getFilePath(url) != null;
    }


    /**
     * 将数据存入缓存
     *
     * @param url URL for image
     */
    public boolean putBytes(String url, byte[] bytes) {
        // The url is converted to its key here because putBytesAsync uses its string parameter as
        // the key exactly as given.
        return putBytesAsync(getKey(url, ""), bytes);
    }


    /**
     * 异步方式存储文件
     *
     * @param url    存储的文件对应的key
     * @param v 存储的内容
     */
    public boolean putBytesAsync(final String url, final byte[] v) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (diskCache == null) {
            return false;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // A null entry means the store gave no editor for this key, and the bytes are
                    // dropped without an error.
                    DiskCacheStore.Entry entry = diskCache.edit(url);
                    if (entry == null) {
                        return;
                    }
                    OutputStream out = entry.newOutputStream(0);
                    if (out != null) {
                        try {
                            out.write(v, 0, v.length);
                            out.flush();
                        } catch (IOException e) {
                            // On a failed write the stream is closed and the entry aborted before
                            // the exception is rethrown, so the outer catch only has to log.
                            IoUtils.closeAll(new Closeable[]{out});
                            entry.abort();
                            throw e;
                        }
                        IoUtils.closeAll(new Closeable[]{out});
                        entry.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        entry.abort();
                    }

                } catch (IOException e) {
                    Logger.e(e.getMessage());
                }
            }
        });

        // True means the write was queued, not that it happened; write errors show up only in the
        // log.
        return true;
    }

    /**
     * 获取文件本地保存路径
     */
    public String getFilePath(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = toKey(url);

        if (diskCache == null) {
            return null;
        }

        try {
            com.wellevia.activity.cache.store.DiskCacheStore.Entry entry = diskCache.get(key);

            if (entry == null) {
                return null;
            }

            // The entry is aborted when no path is returned within maxAgeMillis, which is a miss,
            // and committed otherwise, so it is not left open.
            String filePath = entry.getPath(maxAgeMillis);
            if (TextUtils.isEmpty(filePath)) {
                entry.abort();
                return null;
            } else {
                entry.commit();
            }

            File f = new File(filePath);

            // An entry whose path no longer exists on disk yields an empty string rather than
            // null, and contains still reports that url as present because it only tests for null.
            return f.exists() ? filePath : "";

        } catch (IOException e) {
            Logger.e(e.getMessage());
        }

        // Reached only after an IOException from the store.
        return null;
    }

    /**
     * 保存数据到本地
     *
     * @param url   资源url
     * @param value string类型内容
     */
    public boolean putString(String url, final String value) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        final String key = toKey(url);

        if (diskCache == null) {
            return false;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    byte[] bytes = ByteUtils.toBytes(value);
                    DiskCacheStore.Entry entry = diskCache.edit(key);
                    if (entry == null || bytes.length == 0) {
                        return;
                    }
                    OutputStream out = entry.newOutputStream(0);
                    if (out != null) {
                        try {
                            out.write(bytes, 0, bytes.length);
                            out.flush();
                        } catch (IOException e) {
                            IoUtils.closeAll(new Closeable[]{out});
                            entry.abort();
                            throw e;
                        }
                        IoUtils.closeAll(new Closeable[]{out});
                        entry.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        entry.abort();
                    }

                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });

        return true;
    }

    /**
     * 异步将数据存入本地磁盘缓存
     *
     * @param url      URL for image
     * @param v        The bytes to cache
     * @param callback callback
     */
    public void putAsync(String url, byte[] v, ImageCacheCallback callback) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Repeats save's store check; with a store present, save queues a SaveTask under the url's
        // key.
        if (diskCache == null) {
            directSave(url, v, callback);
            return;
        }


        save(toKey(url), url, v, callback);
    }

    /**
     * 磁盘缓存是否关闭
     */
    public boolean isClosed() {
        // A cache that never opened counts as closed.
        if (diskCache == null) {
            return true;
        }
        return diskCache.isClosed();
    }

    /**
     * 计算缓存的大小
     */
    public long getSize() {
        if (diskCache == null) {
            return 0;
        }

        // Sums the lengths of the files on disk, recursively under the store's directory, rather
        // than asking the store for its size.
        return getFolderSize(diskCache.getDirectory());
    }

    /**
     * Uses an empty cut rule, as DirectSaveTask, getFilePath, putString, putAsync and remove all
     * do, so changing getKey changes where their files are found.
     */
    public String toKey(String url) {
        return getKey(url, "");
    }

    /**
     * 移掉某个url对应的缓存
     */
    public boolean remove(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String key = toKey(url);

        if (diskCache == null) {
            return false;
        }

        try {
            // Passes on the store's result; false also covers an empty url, a missing store and a
            // thrown exception.
            return diskCache.remove(key);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return false;
    }
}

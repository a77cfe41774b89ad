/*
 * A lazily created, process-wide facade that sends file work to its disk cache and byte work to
 * its memory cache, one call each. The instance is built on the first getInstance call from
 * AppManager's context, so that context must be set by then.
 */
package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.callback.GetCallback;
import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.manager.AppManager;

/**
 * The SDK's image cache ("ImageCacheManager" in the logs): one disk cache for files and one
 * memory cache for bytes, opened with the SDK's context on first use.
 */
public class ImageCache {
    private static final int DISK_CACHE_MB = 50;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, i.e. seven days; the L keeps the product in long
     * arithmetic.
     */
    private static final long DISK_MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;
    private static final int MEMORY_CACHE_MB = 8;
    /**
     * 5 × 60 × 1000 = 300,000 ms, i.e. five minutes.
     */
    private static final long MEMORY_TTL_MS = 5L * 60 * 1000;

    /**
     * volatile lets the double-checked locking in getInstance publish only a fully built instance.
     */
    private static volatile ImageCache instance;

    private final DiskCache diskCache;
    private final MemoryCache memoryCache;

    private ImageCache(Context context) {
        diskCache = new DiskCache(context, "image_cache", DISK_CACHE_MB, DISK_MAX_AGE_MS);
        memoryCache = new MemoryCache(MEMORY_CACHE_MB, MEMORY_TTL_MS);
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache(AppManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public void cacheFile(String key, String url, byte[] bytes, ImageCacheCallback callback) {
        diskCache.save(key, url, bytes, callback);
    }

    public void cacheBytes(String key, byte[] bytes) {
        memoryCache.put(key, bytes);
    }

    public byte[] getBytes(String key) {
        return memoryCache.get(key, false);
    }

    public void fetch(String url, String path, GetCallback callback) {
        diskCache.fetch(url, path, callback);
    }

    public String toKey(String url) {
        return diskCache.toKey(url);
    }
}

/*
 * Keeps byte arrays in memory in an Android LruCache whose capacity is counted in bytes. Each
 * caller key is hashed before use, so every method must hash the same way to find an entry. put
 * wraps the data in a ValidBytes with the insert time and the shared cacheTime. get returns null
 * for missing or expired entries. Entries leaving the cache, whether by eviction, removal,
 * replacement or clearing, are cleared through entryRemoved.
 */
package com.wellevia.activity.cache;

import android.util.LruCache;

import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Preconditions;

/**
 * 内存缓存
 */
public class MemoryCache implements Cache {

    /**
     * 缓存。
     */
    private LruCache<String, ValidBytes> lruCache;

    /**
     * 每个缓存的默认有效期。
     */
    private final long cacheTime;

    /**
     * 构造方法。
     *
     * @param memoryCacheSize 缓存占用的最大内存空间（MB）。
     * @param cacheTime       每个缓存的有效期。
     */
    public MemoryCache(int memoryCacheSize, long cacheTime) {
        if (memoryCacheSize <= 0) {
            throw new IllegalArgumentException("memoryCacheSize must > 0.");
        }
        // The limit is in bytes because sizeOf returns the data length. For example,
        // memoryCacheSize 4 gives 4 * 1024 * 1024 = 4194304 bytes of payload before the least
        // recently used entries are evicted.
        lruCache = new LruCache<String, ValidBytes>(memoryCacheSize * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, ValidBytes value) {
                return value.getData().length;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, ValidBytes oldValue, ValidBytes newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // LruCache calls this on eviction, on remove, on evictAll and when put replaces an
                // existing key, so the outgoing wrapper is cleared in every one of these cases.
                oldValue.clear();
            }
        };
        this.cacheTime = cacheTime;
    }

    @Override
    public long getSize() {
        // size() is the sum of sizeOf over all entries, so this is the total payload in bytes,
        // including expired entries not yet removed.
        return null != lruCache ? lruCache.size() : 0;
    }

    @Override
    public boolean remove(String key) {
        Preconditions.checkNotEmpty(key, "key is null or empty.");
        String md5 = HashUtils.hash(key);
        if (null == lruCache) {
            return false;
        }
        try {
            // Returns true only when an entry existed under the hashed key.
            return null != lruCache.remove(md5);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean put(String key, byte[] data) {
        Preconditions.checkNotEmpty(key, "key is null or empty.");
        String md5 = HashUtils.hash(key);
        // A null payload is refused here. Otherwise sizeOf would dereference it.
        if (null == lruCache || null == data) {
            return false;
        }
        try {
            // The validity period starts at insert time. Putting the same key again restarts it
            // and clears the previous wrapper.
            ValidBytes validBytes = new ValidBytes(data, System.currentTimeMillis());
            validBytes.setCacheTime(cacheTime);
            lruCache.put(md5, validBytes);
            Logger.i("MemoryCache---size---" + lruCache.size() + "-----maxSize---" + lruCache.maxSize() + "--数据---" + validBytes.getData().length);
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] get(String key, boolean needRemove) {
        Preconditions.checkNotEmpty(key, "key is null or empty.");
        String md5 = HashUtils.hash(key);
        // Reads without removing first, then removes. An expired entry is therefore still removed,
        // although null is returned.
        if (needRemove) {
            byte[] data = get(key, false);
            remove(key);
            return data;
        }
        if (null == lruCache) {
            return null;
        }
        try {
            ValidBytes validBytes = lruCache.get(md5);
            // Expired entries are not dropped here; they keep occupying space until evicted,
            // removed or cleared.
            if (null == validBytes || !validBytes.isValidPeriod()) {
                Logger.i("MemoryCache get fail!");
                return null;
            }
            Logger.i("MemoryCache get success!");
            return validBytes.getData();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    @Override
    public boolean clear() {
        if (null == lruCache) {
            return false;
        }
        try {
            lruCache.evictAll();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean contains(String key) {
        Preconditions.checkNotEmpty(key, "key is null or empty.");
        String md5 = HashUtils.hash(key);
        // Does not check isValidPeriod, so this can return true for an expired entry for which get
        // returns null. The lookup also marks the entry as recently used.
        Object object = lruCache.get(md5);
        if (object != null) {
            return true;
        }
        return false;
    }


}

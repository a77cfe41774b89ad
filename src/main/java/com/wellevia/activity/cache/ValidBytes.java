/*
 * Pairs cached bytes with their creation time and a lifetime. cacheTime is 0 until setCacheTime is
 * called; e.g. createdAt 1000 with cacheTime 300000 stays valid while the clock reads at most
 * 301000.
 */
package com.wellevia.activity.cache;

/**
 * Cached bytes with the time they were stored and how long they stay valid.
 */
class ValidBytes {
    private byte[] data;
    private final long createdAt;
    private long cacheTime;

    ValidBytes(byte[] data, long createdAt) {
        this.data = data;
        this.createdAt = createdAt;
    }

    byte[] getData() {
        return data;
    }

    void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    boolean isValidPeriod() {
        // With cacheTime still 0, the bytes count as valid only while the clock reads createdAt or
        // earlier.
        return System.currentTimeMillis() - createdAt <= cacheTime;
    }

    /**
     * Drops the reference only: the array may still be in a caller's hands.
     */
    void clear() {
        data = new byte[0];
    }
}

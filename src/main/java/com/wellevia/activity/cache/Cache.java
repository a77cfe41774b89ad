/*
 * Interface only, with no implementation here; each method that changes the cache reports its
 * result as a boolean.
 */
package com.wellevia.activity.cache;

/**
 * A byte cache keyed by string.
 */
public interface Cache {
    long getSize();

    boolean remove(String key);

    boolean put(String key, byte[] data);

    byte[] get(String key, boolean needRemove);

    boolean clear();

    boolean contains(String key);
}

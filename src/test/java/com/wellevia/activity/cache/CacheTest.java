/*
 * Exercises three caches from the app's library code: DiskCache, MemoryCache and DiskCacheStore.
 * DiskCache is driven through its callbacks, which record into got, and the test polls with until
 * because results come back asynchronously. MemoryCache is checked for its size bound, lifetime
 * and take-out get. DiskCacheStore is checked for single editors, eviction past its size and the
 * effect of reopening under another version.
 */
package com.wellevia.activity.cache;

import static com.wellevia.activity.Waits.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimemex.lingxiao.MainActivity;
import com.wellevia.activity.cache.store.DiskCacheStore;
import com.wellevia.activity.callback.GetCallback;
import com.wellevia.activity.callback.ImageCacheCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * Callbacks may run on other threads while the test polls, so the list is safe for concurrent
     * add and read.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    /**
     * Records a hit as path=content and a failure as miss, so one list shows the order of
     * outcomes.
     */
    private final GetCallback fetched = new GetCallback() {
        @Override
        public void onSucceed(String url, String path, byte[] content) {
            got.add(path + "=" + new String(content));
        }

        @Override
        public void onFail(String url) {
            got.add("miss");
        }
    };

    @Test
    public void diskCacheSavesFetchesRemovesAndAgesOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes 60 000 as the entry age that the staleness check below goes past.
        DiskCache cache = new DiskCache(activity, "test", 1, 60_000);
        String url = "http://store.test/a/b.png?size=2";
        cache.save(cache.toKey(url), url, "abc".getBytes(), new ImageCacheCallback() {
            @Override
            public void onSuccess(String url, String path, byte[] bytes) {
                got.add(path);
            }

            @Override
            public void onFail(String url, String error) {
                got.add("fail " + error);
            }
        });
        until(() -> got.size() == 1);
        String path = got.get(0);
        // The saved file keeps the .png extension from the URL path, despite the query string.
        assertTrue(path.endsWith(".png") && new File(path).isFile());
        assertTrue(cache.contains(url));
        assertEquals(path, cache.getFilePath(url));

        cache.fetch(url, "", fetched);
        until(() -> got.size() == 2);
        assertEquals(path + "=abc", got.get(1));
        assertTrue(cache.flush());
        // At least the 3 bytes of "abc" are counted.
        assertTrue(cache.getSize() >= 3);

        // older than the cache's age: a miss, not a crash
        new File(path).setLastModified(System.currentTimeMillis() - 120_000);
        assertFalse(cache.contains(url));
        cache.fetch(url, "", fetched);
        until(() -> got.size() == 3);
        assertEquals("miss", got.get(2));

        assertTrue(cache.remove(url));
        // A second remove finds nothing and returns false.
        assertFalse(cache.remove(url));
        assertFalse(new File(path).exists());
    }

    @Test
    public void memoryCacheKeepsWithinItsBoundAndLifetime() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MemoryCache cache = new MemoryCache(1, 60_000);
        assertTrue(cache.put("k", new byte[100]));
        assertTrue(cache.contains("k"));
        assertEquals(100, cache.get("k", false).length);
        assertEquals(100, cache.getSize());
        // get with needRemove hands the data over and takes the entry out
        assertEquals(100, cache.get("k", true).length);
        assertFalse(cache.contains("k"));

        byte[] a = new byte[600 * 1024];
        cache.put("a", a);
        cache.put("b", new byte[600 * 1024]);
        // Two 600 KiB arrays do not both fit, so adding b drops the older a.
        assertFalse(cache.contains("a"));
        assertTrue(cache.contains("b"));
        assertEquals(600 * 1024, a.length);
        assertTrue(cache.remove("b"));
        assertFalse(cache.remove("b"));
        cache.put("c", new byte[10]);
        assertTrue(cache.clear());
        assertEquals(0, cache.getSize());

        // A lifetime of -1 makes any entry count as expired when read.
        MemoryCache expired = new MemoryCache(1, -1);
        expired.put("k", new byte[]{1});
        assertNull(expired.get("k", false));
    }

    @Test
    public void diskStoreForgetsEntriesOpenedUnderAnotherVersionAndEvictsPastItsSize() throws Exception {
        File dir = new File(Robolectric.buildActivity(MainActivity.class).setup().get().getCacheDir(), "store");
        DiskCacheStore store = DiskCacheStore.open(dir, 1, 10);
        for (String key : new String[]{"a", "b"}) {
            DiskCacheStore.Entry entry = store.edit(key);
            // While an entry is open for editing, a second edit of the same key returns null.
            assertNull(store.edit(key));
            entry.newOutputStream(0).write(new byte[6]);
            entry.commit();
        }
        // Two 6-byte entries make 12 bytes, over the limit of 10, so a is evicted once b commits.
        assertNull(store.get("a"));
        assertTrue(store.get("b") != null);
        // Reopening with the same version 1 keeps b; opening with version 2 drops it.
        assertTrue(DiskCacheStore.open(dir, 1, 10).get("b") != null);
        assertNull(DiskCacheStore.open(dir, 2, 10).get("b"));
        // After the version-2 open, only the journal is left in the folder.
        assertArrayEquals(new String[]{"journal"}, dir.list());
    }
}

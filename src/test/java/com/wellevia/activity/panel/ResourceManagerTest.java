/*
 * Checks that ResourceManager downloads a zipped emotion image pack from a local HTTP server,
 * unpacks it into the activity's external cache and registers it, so that text tokens turn into
 * image spans. Each test builds a two-image archive in memory, serves it, and waits for the
 * manager's ready callback, which appends the resource name to a shared list. The static
 * EmotionRegistry map is emptied before every test, so a pack loaded by an earlier test never
 * counts as loaded.
 */
package com.wellevia.activity.panel;

import static com.wellevia.activity.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Spannable;

import com.brimemex.lingxiao.MainActivity;
import com.wellevia.activity.panel.view.panel.ResourceManager;
import com.wellevia.activity.panel.view.panel.emotion.EmotionImageSpan;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPanelItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionRegistry;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpanBuilder;
import standin.CosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    /**
     * Filled by the manager's ready callback and polled through until; a copy-on-write list lets
     * the poll read it while the callback appends.
     */
    private final List<String> ready = new CopyOnWriteArrayList<>();
    private final ResourceManager manager = new ResourceManager(ready::add);
    private MainActivity activity;
    private CosServer server;
    private List<EmotionPanelItem> items;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EmotionRegistry.infoMap.clear();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"pack/smile.png", "pack/cry.png"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds a real 8x8 PNG, so the unpacked files decode as bitmaps; the
                // entries sit under a pack/ folder inside the archive.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server = CosServer.start(0);
        server.objects.put("/objects/emotion/pack.zip", zip.toByteArray());
        EmotionPanelItem item = new EmotionPanelItem();
        item.resourceName = "pack";
        item.url = server.url + "/objects/emotion/pack.zip";
        items = Collections.singletonList(item);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void preloadDownloadsUnzipsAndLoadsAPackWhoseTokensBecomeImages() throws Exception {
        manager.preloadEmotions(activity, items);
        until(() -> !ready.isEmpty());
        assertEquals("pack", ready.get(0));

        // The pack has images for smile and cry but not for nope, so only two spans result; the
        // first covers {:smile:}, which starts after the three characters of "hi " and is nine
        // characters long, so it ends at 12.
        Spannable text = EmotionSpanBuilder.buildEmotionSpannable(activity, "hi {:smile:} {:nope:} {:cry:}", false);
        EmotionImageSpan[] spans = text.getSpans(0, text.length(), EmotionImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(12, text.getSpanEnd(spans[0]));
        // A seven-character token on its own still gets a span ending at 7 when the last argument
        // is true.
        Spannable one = EmotionSpanBuilder.buildEmotionSpannable(activity, "{:cry:}", true);
        assertEquals(7, one.getSpanEnd(one.getSpans(0, 7, EmotionImageSpan.class)[0]));
    }

    @Test
    public void initFetchesAPackNeverDownloadedAndUnpacksItAgainOnceTheCacheLostIt() throws Exception {
        manager.initEmotions(activity, items);
        until(() -> ready.size() == 1);
        // The archive is unpacked into a folder named after the resource, and its entries keep
        // their own pack/ folder, hence pack/pack.
        File unpacked = new File(activity.getExternalCacheDir(), "pack/pack/smile.png");
        // the system clears the unpacked pack
        assertTrue(new File(activity.getExternalCacheDir(), "pack").renameTo(new File(activity.getExternalCacheDir(), "gone")));
        // Clearing the registry makes the pack look unloaded again, so the second init has to find
        // the files missing and unpack them anew; ready then gets a second entry.
        EmotionRegistry.infoMap.clear();
        manager.initEmotions(activity, items);
        until(() -> ready.size() == 2);
        assertTrue(unpacked.isFile());
    }
}

package com.wellevia.activity.panel;

import static com.wellevia.activity.Waits.until;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.text.Spannable;

import com.brimemex.lingxiao.MainActivity;
import com.wellevia.activity.panel.view.panel.ResourceManager;
import com.wellevia.activity.panel.view.panel.emotion.EmotionImageSpan;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPanelItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpanBuilder;
import com.wellevia.cos.api.CosServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void preloadDownloadsUnzipsAndLoadsAPackWhoseTokensBecomeImages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"pack/smile.png", "pack/cry.png"}) {
                out.putNextEntry(new ZipEntry(name));
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        CosServer server = CosServer.start(0);
        server.objects.put("/objects/emotion/pack.zip", zip.toByteArray());
        EmotionPanelItem item = new EmotionPanelItem();
        item.resourceName = "pack";
        item.url = server.url + "/objects/emotion/pack.zip";
        List<String> ready = new CopyOnWriteArrayList<>();
        try {
            new ResourceManager(ready::add).preloadEmotions(activity, Collections.singletonList(item));
            until(() -> !ready.isEmpty());
        } finally {
            server.stop();
        }
        assertEquals("pack", ready.get(0));

        Spannable text = EmotionSpanBuilder.buildEmotionSpannable(activity, "hi {:smile:} {:nope:} {:cry:}", false);
        EmotionImageSpan[] spans = text.getSpans(0, text.length(), EmotionImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(12, text.getSpanEnd(spans[0]));
        Spannable one = EmotionSpanBuilder.buildEmotionSpannable(activity, "{:cry:}", true);
        assertEquals(7, one.getSpanEnd(one.getSpans(0, 7, EmotionImageSpan.class)[0]));
    }
}

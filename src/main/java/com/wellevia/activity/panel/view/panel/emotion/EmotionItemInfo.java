/*
 * Holds one emotion image's file path from the pack scan. The public bitmap field stays null until
 * some caller assigns it.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.Bitmap;

/**
 * One emotion of a loaded pack: its image file, decoded into bitmap once someone keeps it.
 */
public class EmotionItemInfo {
    public Bitmap bitmap;
    public String localPath;

    public EmotionItemInfo(String localPath) {
        this.localPath = localPath;
    }
}

/*
 * Draws a given Drawable inside text and adds no behaviour to ImageSpan beyond its own type.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * The image of an emotion token in text.
 */
public class EmotionImageSpan extends ImageSpan {

    public EmotionImageSpan(Drawable drawable) {
        super(drawable);
    }
}

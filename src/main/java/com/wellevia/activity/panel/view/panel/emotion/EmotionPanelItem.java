/*
 * A plain data holder with public fields and no logic; every field is null until assigned.
 */
package com.wellevia.activity.panel.view.panel.emotion;

/**
 * One emotion pack of the panel: its name, the url of its zip, and the directory of a pack that
 * is already unpacked.
 */
public class EmotionPanelItem {
    public String resourceName;
    public String url;
    public String emotionKey;
}

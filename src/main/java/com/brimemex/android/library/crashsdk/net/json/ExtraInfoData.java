/*
 * Carries three strings about a crash's extra data, each set only through its setter and never
 * read back here.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Json object of the extra data of a crash: the extra file's path and state, and the extra text.
 */
public class ExtraInfoData implements BaseJSON {
    /**
     * All three stay null until set.
     */
    private String extraFilePath;
    private String extraFileStatus;
    private String extraInfo;

    public void setExtraFilePath(String extraFilePath) {
        this.extraFilePath = extraFilePath;
    }

    public void setExtraFileStatus(String extraFileStatus) {
        this.extraFileStatus = extraFileStatus;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}

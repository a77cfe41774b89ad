/*
 * Holds what one crash upload reports, filled field by field through setters, with the extra data
 * as a nested ExtraInfoData part.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Json object of one crash report: where its file lies in the object store and what was recorded
 * with it.
 */
public class CrashInfoData implements BaseJSON {
    private int crashType;
    private String cosFileUrl;
    private String guid;
    private long crashTimestamp;
    private long processUpTime;
    private String logcat;
    /**
     * Stays null until setExtraInfo is called. getExtraInfo then hands out the same object, so
     * changes made through it show in this report.
     */
    private ExtraInfoData extraInfo;

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    public void setCosFileUrl(String cosFileUrl) {
        this.cosFileUrl = cosFileUrl;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCrashTimestamp(long crashTimestamp) {
        this.crashTimestamp = crashTimestamp;
    }

    public void setProcessUpTime(long processUpTime) {
        this.processUpTime = processUpTime;
    }

    public void setLogcat(String logcat) {
        this.logcat = logcat;
    }

    public ExtraInfoData getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfoData extraInfo) {
        this.extraInfo = extraInfo;
    }
}

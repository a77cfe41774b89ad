/*
 * Holds the data of a manual config response: a resubmit interval, server and last report
 * timestamps, a status flag, a total file size and an array of ManualConfigPathInfo entries, each
 * kept exactly as set.
 */
package com.brimemex.android.library.debugsdk.net.json;

@SuppressWarnings("all")
public class ManualConfigData implements IResponseData {

    private int resubmitInterval;
    private long serverTimestamp;
    private long lastReportTimestamp;
    private boolean status;
    private int totalFileSize;
    /**
     * May be null when never set; getPathInfos returns this same array, so changes made to its
     * elements through the getter are seen by this object too.
     */
    private ManualConfigPathInfo[] pathInfos;

    public long getLastReportTimestamp() {
        return lastReportTimestamp;
    }

    public ManualConfigPathInfo[] getPathInfos() {
        return pathInfos;
    }

    public int getResubmitInterval() {
        return resubmitInterval;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public boolean isStatus() {
        return status;
    }

    public void setLastReportTimestamp(long lastReportTimestamp) {
        this.lastReportTimestamp = lastReportTimestamp;
    }

    public void setPathInfos(ManualConfigPathInfo[] pathInfos) {
        this.pathInfos = pathInfos;
    }

    public void setResubmitInterval(int resubmitInterval) {
        this.resubmitInterval = resubmitInterval;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}

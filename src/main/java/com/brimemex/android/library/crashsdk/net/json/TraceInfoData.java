/*
 * Request part of a trace that carries only the crash type, set through its one setter.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Json object of a crash trace: the crash type alone.
 */
public class TraceInfoData implements BaseJSON {
    private int crashType;

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }
}

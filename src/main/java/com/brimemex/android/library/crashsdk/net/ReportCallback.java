package com.brimemex.android.library.crashsdk.net;

/**
 * Result of uploading one stored crash report.
 */
public interface ReportCallback extends InitCallback {
}

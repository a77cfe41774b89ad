/*
 * Defines a handle-based log writer: call init once per configuration, pass the returned handle to
 * write for each entry, and close it when done.
 */
package com.brimemex.android.library.debugsdk.protocol;

import com.brimemex.android.library.debugsdk.open.DLogConfig;

/**
 * Writes the SDK's log files and reads their counts back for the uploader.
 */
public interface LogProtocol {
    /**
     * @return a handle for write and close, 0 when the writer cannot be opened
     */
    long init(DLogConfig config);

    /**
     * After close the handle no longer works; in CLogProtocol, writes with it then return
     * ERROR_WRITE.
     */
    void close(long handle);

    /**
     * @return the bytes appended, or a negative LogConstants.NativeLogConstants code
     */
    long write(long handle, int level, String appId, String tag, String message,
               String threadName, long threadId, long timestamp, boolean isMainThread);

    /**
     * @return the lines of that log file, header included; 0 when it cannot be read
     */
    int getTotalCount(String path);

    /**
     * @return the error (level 4) lines of that log file
     */
    int getErrorCount(String path);
}

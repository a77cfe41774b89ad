/*
 * Keeps one Writer per numeric handle. init creates the log folder and registers a Writer, write
 * looks the Writer up and appends a formatted line, and close removes and closes it. A Writer
 * opens its file on the first write and moves to a new folder whenever an entry's day changes. The
 * count methods read a file back, relying on the fixed column of the level letter.
 */
package com.brimemex.android.library.debugsdk.protocol;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.log.LogConstants.CommonConstants;
import com.brimemex.android.library.debugsdk.log.LogConstants.NativeLogConstants;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The log file writer, in Java. Each handle writes one group:
 * {@code <root>/<appId>/Log/<yyyy-MM-dd>/<start millis>-<groupId>/DebugLog.log} (dates in GMT+8, as
 * BaseLogger reads them), one line per entry:
 * {@code yyyy-MM-dd HH:mm:ss.SSS L [appId][tag][thread:id,main] message}, L being D, I, W or E.
 * A write on a new day opens a new group folder under that day.
 */
public class CLogProtocol implements LogProtocol {
    /**
     * Both the folder day and the line time use this zone, so a new group starts at midnight GMT+8
     * whatever the device zone is.
     */
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    /**
     * Indexed by level: 4 gives 'E' and 1 gives 'D'. Any level outside 1 to 4, say 7, gives '?'.
     */
    private static final String LEVELS = "?DIWE";
    /**
     * The level letter stands right after the 23 characters of the time and a space.
     */
    private static final int LEVEL_INDEX = 24;

    private static final CLogProtocol instance = new CLogProtocol();
    /**
     * Starts at 1 so a real handle is never 0, the value init returns on failure.
     */
    private final AtomicLong nextHandle = new AtomicLong(1);
    private final Map<Long, Writer> writers = new ConcurrentHashMap<>();

    public static LogProtocol getInstance() {
        return instance;
    }

    @Override
    public long init(DLogConfig config) {
        File logDir = new File(config.getmRootPath(), config.getmAppID() + File.separator + CommonConstants.DIR_LOG);
        // isDirectory comes first because mkdirs returns false for a folder that already exists.
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            DebugLogger.error(NativeLogConstants.ACTION_INIT + " failed: " + logDir);
            return 0;
        }
        long handle = nextHandle.getAndIncrement();
        writers.put(handle, new Writer(logDir, config.getmGroupID()));
        return handle;
    }

    @Override
    public void close(long handle) {
        // Removed before closing, so a later write with this handle gets ERROR_WRITE instead of
        // reaching the closed Writer.
        Writer writer = writers.remove(handle);
        if (writer != null) {
            writer.close();
        }
    }

    @Override
    public long write(long handle, int level, String appId, String tag, String message,
                      String threadName, long threadId, long timestamp, boolean isMainThread) {
        Writer writer = writers.get(handle);
        if (writer == null) {
            return NativeLogConstants.ERROR_WRITE;
        }
        return writer.write(level, appId, tag, message, threadName, threadId, timestamp, isMainThread);
    }

    @Override
    public int getTotalCount(String path) {
        return countLines(path, false);
    }

    @Override
    public int getErrorCount(String path) {
        return countLines(path, true);
    }

    private static int countLines(String path, boolean errorsOnly) {
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The length check keeps short lines from throwing; only a 25th character of 'E'
                // marks an error line.
                if (!errorsOnly || (line.length() > LEVEL_INDEX && line.charAt(LEVEL_INDEX) == 'E')) {
                    count++;
                }
            }
        } catch (IOException e) {
            // The count read so far is returned, or 0 if the file could not be opened.
            DebugLogger.error("count failed: " + path);
        }
        return count;
    }

    /**
     * One open log file; a write on another day moves it to a new group folder of that day.
     */
    private static class Writer {
        private final File logDir;
        private final String groupId;
        /**
         * Each Writer has its own formats and uses them only inside its synchronized methods, as
         * SimpleDateFormat is not thread-safe.
         */
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        private String day;
        private File group;
        private FileOutputStream out;

        Writer(File logDir, String groupId) {
            this.logDir = logDir;
            this.groupId = groupId;
            dayFormat.setTimeZone(ZONE);
            timeFormat.setTimeZone(ZONE);
        }

        synchronized long write(int level, String appId, String tag, String message,
                                String threadName, long threadId, long timestamp, boolean isMainThread) {
            try {
                String today = dayFormat.format(new Date(timestamp));
                // The day comes from the entry's timestamp, not the clock. On the first write day
                // is null, so a group is always chosen. Any change of day, forward or back, closes
                // the file and starts a group named after that entry's timestamp.
                if (!today.equals(day)) {
                    close();
                    group = new File(logDir, today + File.separator + timestamp + "-" + groupId);
                    day = today;
                }
                if (out == null) {
                    // If mkdirs fails, FileOutputStream throws and the catch handles it. After a
                    // failed write out is null again, so the next write retries the same group.
                    group.mkdirs();
                    out = new FileOutputStream(new File(group, CommonConstants.DEBUG_LOG_NAME + CommonConstants.LOG_FILE_SUFFIX), true);
                }
                String line = timeFormat.format(new Date(timestamp)) + " "
                        + LEVELS.charAt(level >= 1 && level <= 4 ? level : 0)
                        + " [" + appId + "][" + (tag == null ? "" : tag) + "]["
                        + threadName + ":" + threadId + (isMainThread ? ",main" : "") + "] "
                        + message.replace("\r", "\\r").replace("\n", "\\n") + "\n";
                byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
                out.write(bytes);
                out.flush();
                // UTF-8 byte count, newline included: 40 ASCII characters plus the newline return
                // 41.
                return bytes.length;
            } catch (IOException e) {
                DebugLogger.error(NativeLogConstants.ACTION_WRITE + " failed: " + e.getMessage());
                close();
                return NativeLogConstants.ERROR_WRITE;
            }
        }

        synchronized void close() {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out = null;
            }
        }
    }
}

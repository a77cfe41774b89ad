/*
 * Bridges a Unity player to background HTTP downloads through static state. BeginDownload gives
 * each HttpDownloader a new ID, stores it in a map, starts it on a thread pool and returns the ID
 * at once; cancel and the getters look the ID up there, falling back to -1 or 0 when it is absent.
 * The Notify methods build '|'-separated strings and pass them to UnityPlayer.UnitySendMessage,
 * addressed to the object and method names given earlier through the Set methods, and send nothing
 * while either name is null. NotifyFinish also removes the ID from the map, so later queries treat
 * it as unknown.
 */
package com.garmeto.httpdownloader;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public final class HttpDownloadManager
{
    /**
     * Stays null until the first BeginDownload creates it, which is why GetDownloader and
     * NotifyFinish test for null first.
     */
    private static Map<Long, HttpDownloader> CurrentDownloaders = null;
    /**
     * Pre-incremented before each use, so the first ID handed out is 1 and no ID is given twice
     * while the process lives.
     */
    private static long UniqueDownloaderID = 0L;

    /**
     * Target object for every UnitySendMessage call; while it is null each Notify method sends
     * nothing.
     */
    private static String RootObjectName = null;

    /**
     * Method names on the root object, one per event kind; each stays null, and its event unsent,
     * until its setter is called.
     */
    private static String FinishCallback = null;
    private static String ErrorCallback = null;
    private static String ResponseCodeCallback = null;
    private static String ContentLengthCallback = null;
    private static String DownloadCallback = null;

    /**
     * Zero core threads with a SynchronousQueue means each execute hands the task straight to an
     * idle thread or starts a new one, so downloads never wait in a queue and all run at once; a
     * thread idle for 30 seconds ends.
     */
    private static final Executor DOWNLOAD_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            threadFactory("HttpDownloadManager", false));

    /**
     * Every thread made by this factory gets the same name; with daemon false, running downloads
     * keep the JVM alive.
     */
    public static ThreadFactory threadFactory(final String name, final boolean daemon)
    {
        return new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public static long BeginDownload(final String url,
                                     final String saveDir,
                                     final String fileName,
                                     final String headerInfo,
                                     final int timeoutMilliseconds,
                                     final int bufferSizeBytes,
                                     final float limitKbps,
                                     final int retryCount,
                                     final boolean canResume,
                                     final boolean checkMD5,
                                     final boolean forceDownload,
                                     final String md5ForCheck)
    {
        if (CurrentDownloaders == null)
        {
            CurrentDownloaders = new HashMap<Long, HttpDownloader>();
        }

        // The counter is advanced before use, so this download gets the next free ID, for example
        // 1, then 2 on the following call.
        ++UniqueDownloaderID;
        // Each argument goes to its own parameter: GET, connect/read timeout with no overall one,
        // KB/s as bytes/s, progress messages on. retryCount and canResume have none (a _HpTemp
        // file is always resumed).
        HttpDownloader newDownloader = new HttpDownloader(UniqueDownloaderID,
                url, new File(saveDir, fileName).getPath(), "GET", ParseHeaderInfo(headerInfo), timeoutMilliseconds, 0,
                limitKbps * 1024, bufferSizeBytes, forceDownload, true, checkMD5, md5ForCheck);
        // The entry is stored before execute, so it already exists when the downloader's thread
        // starts and when the ID is returned.
        CurrentDownloaders.put(new Long(UniqueDownloaderID), newDownloader);
        DOWNLOAD_EXECUTOR.execute(newDownloader);

        return UniqueDownloaderID;
    }

    /**
     * Unknown or already finished IDs are ignored.
     */
    public static void CancelDownload(long ID)
    {
        HttpDownloader downloader = GetDownloader(ID);
        if (downloader != null)
        {
            downloader.Cancel();
        }
    }

    /**
     * -1 marks an ID not in the map, including one already removed by NotifyFinish.
     */
    public static long GetTotalLength(long ID)
    {
        HttpDownloader downloader = GetDownloader(ID);
        if (downloader != null)
        {
            return downloader.GetContentLength();
        }
        return -1L;
    }

    public static long GetDownloadedLength(long ID)
    {
        HttpDownloader downloader = GetDownloader(ID);
        if (downloader != null)
        {
            return downloader.GetDownloadedLength();
        }
        return -1L;
    }

    public static long GetStartLength(long ID)
    {
        HttpDownloader downloader = GetDownloader(ID);
        if (downloader != null)
        {
            return downloader.GetStartLength();
        }
        return -1L;
    }

    /**
     * Unlike the length getters, an unknown ID yields 0 rather than -1.
     */
    public static float GetCurrentSpeed(long ID)
    {
        HttpDownloader downloader = GetDownloader(ID);
        if (downloader != null)
        {
            return downloader.GetCurrentSpeed();
        }
        return 0.0f;
    }

    /**
     * Gives a fraction of the content length; with content 1000, downloaded 600 and start 400, it
     * returns 0.6, or (600 - 400) / 1000 = 0.2 when fastForwardIfResumed is true. A content length
     * of 0 or less, or an unknown ID, gives 0.
     */
    public static float GetDownloadProgress(long ID, boolean fastForwardIfResumed)
    {
        float progress = 0.0f;
        HttpDownloader downloader = GetDownloader(ID);
        if (downloader != null)
        {
            long contentLength = downloader.GetContentLength();
            long downloadedLength = downloader.GetDownloadedLength();

            if (fastForwardIfResumed)
            {
                downloadedLength -= downloader.GetStartLength();
            }
            if (contentLength > 0)
            {
                progress = (float)downloadedLength / contentLength;
            }
        }
        return progress;
    }

    /**
     * Returns null both when no download has started yet and when the ID is absent.
     */
    private static HttpDownloader GetDownloader(long ID)
    {
        Long key = new Long(ID);

        if (CurrentDownloaders != null && CurrentDownloaders.containsKey(key))
        {
            return CurrentDownloaders.get(key);
        }

        return null;
    }

    private static Map<String, String> ParseHeaderInfo(String headerInfo)
    {
        Map<String, String> headerMap = null;

        if (headerInfo != null && !headerInfo.isEmpty())
        {
            // The pipe is escaped because split takes a regex, where a bare | means alternation.
            String[] splits = headerInfo.split("\\|");
            if (splits != null && splits.length != 0)
            {
                headerMap = new HashMap<String, String>();
                for (int i = 0; i < splits.length; ++i)
                {
                    String[] keyValues = splits[i].split(":", 2);
                    if (keyValues != null && keyValues.length == 2)
                    {
                        headerMap.put(keyValues[0], keyValues[1]);
                    }
                }
            }
        }

        return  headerMap;
    }

    public static void SetRootObjectName(final String rootObjectName)
    {
        RootObjectName = rootObjectName;
    }

    public static void SetFinishCallback(final String callback)
    {
        FinishCallback = callback;
    }

    /**
     * Sends "ID|true" or "ID|false", such as "7|true", then removes the entry whether or not the
     * callback was sent.
     */
    public static void NotifyFinish(long ID, boolean success)
    {
        if (RootObjectName != null && FinishCallback != null)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, FinishCallback, EncodeToMessage(ID, success));
        }
        Long key = new Long(ID);
        if (CurrentDownloaders != null && CurrentDownloaders.containsKey(key))
        {
            CurrentDownloaders.remove(key);
        }
    }

    /**
     * The overloads of EncodeToMessage are chosen by argument types, so each Notify method gets
     * its own field layout.
     */
    private static String EncodeToMessage(long ID, boolean success)
    {
        return String.format("%d|%s", ID, success);
    }

    public static void SetErrorCallback(final String callback)
    {
        ErrorCallback = callback;
    }

    /**
     * Sends "ID|errorType|errorMsg", such as "7|3|timeout"; errorMsg goes in as is, so any '|'
     * inside it shows up in the message as well.
     */
    public static void NotifyError(long ID, int errorType, String errorMsg)
    {
        if (RootObjectName != null && ErrorCallback != null)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, ErrorCallback, EncodeToMessage(ID, errorType, errorMsg));
        }
    }

    private static String EncodeToMessage(long ID, int errorType, String errorMsg)
    {
        return String.format("%d|%s|%s", ID, errorType, errorMsg);
    }

    public static void SetResponseCodeCallback(final String callback)
    {
        ResponseCodeCallback = callback;
    }

    /**
     * An int code picks the (long, int) overload and gives, for example, "7|404".
     */
    public static void NotifyResponseCode(long ID, int code)
    {
        if (RootObjectName != null && ResponseCodeCallback != null)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, ResponseCodeCallback, EncodeToMessage(ID, code));
        }
    }

    private static String EncodeToMessage(long ID, int code)
    {
        return String.format("%d|%s", ID, code);
    }

    public static void SetContentLengthCallback(final String callback)
    {
        ContentLengthCallback = callback;
    }

    /**
     * A long length picks the (long, long) overload and gives, for example, "7|1048576".
     */
    public static void NotifyContentLength(long ID, long length)
    {
        if (RootObjectName != null && ContentLengthCallback != null)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, ContentLengthCallback, EncodeToMessage(ID, length));
        }
    }

    private static String EncodeToMessage(long ID, long length)
    {
        return String.format("%d|%s", ID, length);
    }

    private static String EncodeToMessage(long ID, long currentPosition, long totalLength)
    {
        return String.format("%d|%s|%s", ID, currentPosition, totalLength);
    }

    public static void SetDownloadCallback(final String callback)
    {
        DownloadCallback = callback;
    }

    /**
     * Gives, for example, "7|500|1000" for 500 of 1000 bytes.
     */
    public static void NotifyDownload(long ID, long currentPosition, long totalLength)
    {
        if (RootObjectName != null && DownloadCallback != null)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, DownloadCallback, EncodeToMessage(ID, currentPosition, totalLength));
        }
    }

    /**
     * Only stores the flags on HttpDownloadLogger; neither Log nor NotifyLog reads them.
     */
    public static void SetLogEnable(boolean verbose, boolean warn, boolean error)
    {
        HttpDownloadLogger.LOG_VERBOSE = verbose;
        HttpDownloadLogger.LOG_WARN = warn;
        HttpDownloadLogger.LOG_ERROR = error;
    }

    private static String LogCallback = null;

    public static void SetLogCallback(final String callback)
    {
        LogCallback = callback;
    }

    /**
     * Called by HttpDownloadLogger.Log; the message carries the level instead of a download ID,
     * for example "2|text" at ERROR level.
     */
    public static void NotifyLog(int level, String message)
    {
        if (RootObjectName != null && LogCallback != null)
        {
            UnityPlayer.UnitySendMessage(RootObjectName, LogCallback, EncodeToMessage(level, message));
        }
    }

    private static String EncodeToMessage(int level, String message)
    {
        return String.format("%d|%s", level, message);
    }
}

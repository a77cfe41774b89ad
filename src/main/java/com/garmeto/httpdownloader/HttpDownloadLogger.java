/*
 * Level constants and enable flags for logging; Log passes every message to
 * HttpDownloadManager.NotifyLog without checking those flags.
 */
package com.garmeto.httpdownloader;

public class HttpDownloadLogger
{
    public static boolean LOG_VERBOSE = false;
    public static boolean LOG_WARN    = false;
    public static boolean LOG_ERROR   = true;

    public static int VERBOSE = 0;
    public static int WARN    = 1;
    public static int ERROR   = 2;

    public static void Log(final int level, final String message)
    {
        HttpDownloadManager.NotifyLog(level, message);
    }
}

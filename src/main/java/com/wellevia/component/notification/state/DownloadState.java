/*
 * Lists five download phases: unknown, started, in progress, completed and failed.
 */
package com.wellevia.component.notification.state;

public enum DownloadState {
    UNKNOWN,
    START_DOWNLOAD,
    DOWNLOADING,
    COMPLETE_DOWNLOAD,
    FAILED_DOWNLOAD
}

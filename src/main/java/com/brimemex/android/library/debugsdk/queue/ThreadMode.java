/*
 * Two threading choices passed to BaseLogger.createLogger when queues are built.
 */
package com.brimemex.android.library.debugsdk.queue;

public enum ThreadMode {
    NORMAL,
    THREAD
}

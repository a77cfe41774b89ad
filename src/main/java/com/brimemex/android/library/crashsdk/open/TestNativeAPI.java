/*
 * Triggers a native crash after a 5-second delay on the main thread, either the default one from
 * NativeCrashHandler or a chosen type through NativeCrashExample. Both overloads require the main
 * looper; from any other thread they log an error and post nothing.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;

/**
 * Test native crash
 *
 */
public final class TestNativeAPI {

    public static void crash() {
        LOG.debug("TestNativeAPI.crash()");
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            // The delay lets the call return and the main loop keep running before the crash task
            // executes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCrashHandler.crash(); // native crash
                }
            }, 5000);

        } else {
            LOG.error("No UI Thread");
        }
    }

    public static void crash(final NativeCrashExample.NativeCrashType type) {
        LOG.debug("TestNativeAPI.crash()");
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCrashExample.INSTANCE.crash(type);
                }
            }, 5000);

        } else {
            LOG.error("No UI Thread");
        }
    }

    private interface ITestNativeAPI {
        void test();
    }

    private static ITestNativeAPI DEFAULT = null;

    private static Logger2 LOG = Logger2.create("TestAPI");
}

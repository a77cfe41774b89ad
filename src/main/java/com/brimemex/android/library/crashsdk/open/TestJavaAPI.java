/*
 * Lets an app trigger a Java exception on the main thread to test crash capture: each crash() call
 * posts a task delayed 5 seconds that either throws a NullPointerException or passes the chosen
 * type to JavaCrashExample. Calls from any other thread only log an error and post nothing.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.brimemex.android.library.crashsdk.logging.Logger2;

public final class TestJavaAPI {
    public static void crash() {
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            LOG.debug("TestJavaAPI.crash()");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // java crash
                    throw new NullPointerException("Java Thread NPE Exception");
                }
            }, 5000);

        } else {
            LOG.error("No UI Thread");
        }
    }

    public static void crash(final JavaCrashExample.JavaCrashType type) {
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            LOG.debug("TestJavaAPI.crash()");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JavaCrashExample.INSTANCE.crash(type);
                }
            }, 5000);

        } else {
            LOG.error("No UI Thread");
        }
    }


    private interface ITestJavaAPI {
        void test();
    }

    private static ITestJavaAPI DEFAULT = null;

    private static Logger2 LOG = Logger2.create("TestAPI");
}

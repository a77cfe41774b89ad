/*
 * Provokes an application-not-responding state on purpose to test ANR capture. Three listeners
 * each post a Runnable to the main thread with a 5-second delay that then stalls it, by sleeping
 * 30 seconds, spinning forever, or waiting on a lock that LockerThread holds forever. crash() runs
 * whichever listener setListener last installed, the deadlock one by default, and only when called
 * on the main thread.
 */
package com.brimemex.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.logging.Logger2;

public final class TestAnrAPI {
    public static ITestAnrAPIListener sAnrTestSleepListener = new ITestAnrAPIListener() {
        @Override
        public void test() {
            LOG.debug("sAnrTestSleepListener");

            // The no-argument Handler binds to the calling thread's looper, which crash() has
            // already checked is the main one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(30000);
                    }
                    catch( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
    };

    public static ITestAnrAPIListener sAnrTestInfiniteLoopListener = new ITestAnrAPIListener() {
        @Override
        public void test() {
            LOG.debug("sAnrTestInfiniteLoopListener");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("Wait...");

                    // Infinite loop
                    while (true) {
                    }
                }
            }, 5000);
        }
    };

    public static ITestAnrAPIListener sAnrTestDeadLockListener = new ITestAnrAPIListener() {
        @Override
        public void test() {
            LOG.debug("sAnrTestDeadLockListener");
            new LockerThread().start();

            // LockerThread is started before this post, so after 5 seconds it normally already
            // owns sMutex and the main thread blocks below; the error line runs only if the lock
            // was still free.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOG.debug("Wait...");

                    // Blocks while the locker thread holds the mutex
                    synchronized (sMutex) {
                        LOG.error("ANR-Failed:There should be a dead lock before this message");
                    }
                }
            }, 5000);
        }
    };

    public static void crash() {
        LOG.debug("TestAnrAPI.crash()");
        if( Looper.myLooper() == Looper.getMainLooper() ) {
            LOG.debug("UI Thread");

            mITestAnrAPIListener.test();

        } else {
            LOG.error("No UI Thread");
        }
    }

    public static void setListener(ITestAnrAPIListener listener) {
        mITestAnrAPIListener = listener;
    }

    private interface ITestAnrAPIListener {
        void test();
    }

    private static final Object sMutex = new Object();

    // Holds the mutex forever
    public static class LockerThread extends Thread {
        LockerThread() {
            setName("APP: Locker");
        }

        @Override
        public void run() {
            // The lock is taken once outside the loop and interrupts are caught inside it, so
            // sMutex is never released.
            synchronized (sMutex) {
                while (true) {
                    try {
                        LOG.debug("LockerThread-Wait...");
                        sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    static {
        // Runs after sMutex and the listener fields above are initialized; the field below has no
        // initializer, so it keeps the value set here.
        setListener(sAnrTestDeadLockListener);
    }

    private static ITestAnrAPIListener mITestAnrAPIListener;

    /**
     * Assigned last during static initialization, but only read inside methods that run later.
     */
    private static Logger2 LOG = Logger2.create("TestAPI");
}

/*
 * Builds an Error with no frames of its own whose cause chain holds one Throwable per captured
 * thread, each printing that thread's name, state and frames. New gathers stacks from
 * Thread.getAllStackTraces into a sorted TreeMap and links them so the main thread becomes the
 * direct cause. NewMainOnly links the main thread alone.
 */
package com.brimemex.android.library.crashsdk.anr;

import android.os.Looper;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Thrown or recorded when the main thread is blocked: the stacks of the main thread and of the
 * chosen threads form the cause chain, main thread first, so printStackTrace writes them all.
 */
public final class ANRError extends Error {
    private static final long serialVersionUID = 1L;

    private static class ThreadSnapshot implements Serializable {
        private final String mName;
        private final StackTraceElement[] mStackTrace;

        private ThreadSnapshot(String name, StackTraceElement[] stack) {
            mName = name;
            mStackTrace = stack;
        }

        /**
         * Inner, not static, so each instance reads the mName and mStackTrace of the snapshot that
         * created it.
         */
        private class SnapshotThread extends Throwable {
            private SnapshotThread(SnapshotThread prev) {
                super(mName, prev);
            }

            @Override
            public Throwable fillInStackTrace() {
                // Runs inside the Throwable constructor and swaps in the captured thread's frames
                // for those of the reporting thread; the outer snapshot is already complete by
                // then.
                setStackTrace(mStackTrace);
                return this;
            }
        }
    }

    private ANRError(String message, ThreadSnapshot.SnapshotThread causeThread) {
        super(message, causeThread);
    }

    /**
     * The main thread and every thread whose name starts with threadNamePrefix; threads with an
     * empty stack only when includeThreadsWithoutStack is set.
     */
    public static ANRError New(String message, String threadNamePrefix, boolean includeThreadsWithoutStack) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // The main thread orders last, so it heads the cause chain; the others by name, then id.
        Map<Thread, StackTraceElement[]> stacks = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            @Override
            public int compare(Thread lhs, Thread rhs) {
                if (lhs == rhs) return 0;
                if (lhs == mainThread) return 1;
                if (rhs == mainThread) return -1;
                // Swapped operands make the order descending: "a" and "b" iterate as "b", "a".
                // Since each new link wraps the previous chain, the chain reads main, "a", "b".
                int byName = rhs.getName().compareTo(lhs.getName());
                return byName != 0 ? byName : Long.compare(rhs.getId(), lhs.getId());
            }
        });

        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // threadNamePrefix must be non-null, as startsWith throws on null.
            if (entry.getKey() == mainThread
                    || (entry.getKey().getName().startsWith(threadNamePrefix)
                    && (includeThreadsWithoutStack || entry.getValue().length > 0))) {
                stacks.put(entry.getKey(), entry.getValue());
            }
        }
        // Keeps the main thread in every report even when getAllStackTraces left it out.
        if (!stacks.containsKey(mainThread)) stacks.put(mainThread, mainThread.getStackTrace());

        ThreadSnapshot.SnapshotThread chain = null;
        for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet())
            chain = new ThreadSnapshot(describeThread(entry.getKey()), entry.getValue()).new SnapshotThread(chain);
        return new ANRError(message, chain);
    }

    /**
     * The main thread's stack alone.
     */
    public static ANRError NewMainOnly(String message) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        return new ANRError(message, new ThreadSnapshot(describeThread(mainThread), mainThread.getStackTrace()).new SnapshotThread(null));
    }

    /**
     * For example "main (state = RUNNABLE)", the message each SnapshotThread prints.
     */
    private static String describeThread(Thread t) {
        return t.getName() + " (state = " + t.getState() + ")";
    }

    @Override
    public Throwable fillInStackTrace() {
        // The printed trace thus goes from the message straight to the thread causes.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}

/*
 * Builds a single Error that carries a snapshot of the stacks of the relevant threads. New
 * collects the stacks into a sorted map and links them as nested Throwable causes. Printing the
 * JavaError therefore prints each thread as a cause section under its name and state. Its own
 * stack trace is kept empty.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import android.os.Looper;

import com.brimemex.android.library.crashsdk.logging.Logger2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public final class JavaError extends Error {
    private static final long serialVersionUID = 1L;

    private static Logger2 LOG = Logger2.create("JavaError");

    /**
     * Holds one thread's description and frames. Its inner SnapshotThread is a Throwable whose
     * message is that description and whose stack is those frames.
     */
    private static class ThreadSnapshot implements Serializable {
        private final String mName;
        private final StackTraceElement[] mStackTrace;

        private ThreadSnapshot(String name , StackTraceElement[] stack ) {
            mName = name;
            mStackTrace = stack;
        }

        private class SnapshotThread extends Throwable {
            private SnapshotThread( SnapshotThread prev ) {
                super( mName , prev );
            }

            /**
             * The Throwable constructor calls this method, so the frames of the place where the
             * snapshot was built are replaced by the saved thread frames.
             */
            @Override
            public Throwable fillInStackTrace() {
                setStackTrace( mStackTrace );
                return this;
            }
        }
    }

    private JavaError( String detailMessage , ThreadSnapshot.SnapshotThread causeThread ) {
        super( "SDK-JavaError:" + detailMessage , causeThread );
    }

    static JavaError New(final Thread crashThread , Throwable crashCause , String nameFilter , boolean trimmed) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // The main thread sorts after ordinary threads, and ordinary threads sort by name in
        // reverse. With threads named A and B, B is visited first.
        Map<Thread,StackTraceElement[]> stacks = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            @Override
            public int compare(Thread lhs, Thread rhs) {
                if(lhs == rhs) return 0;
                if(crashThread != null && (lhs == crashThread || rhs == crashThread)) return 1;
                if(lhs == mainThread) return 1;
                if(rhs == mainThread) return -1;
                return rhs.getName().compareTo(lhs.getName());
            }
        });

        Map<Thread,StackTraceElement[]> allStacks = Thread.getAllStackTraces();
        for(Map.Entry<Thread,StackTraceElement[]> entry : allStacks.entrySet()) {
            LOG.debug((CharSequence) ("Thread：" + entry.getKey().getName()));
            // Threads that share the crash thread's name are left out here. The crash thread is
            // added below with its cause's frames instead.
            if(entry.getKey().getName().equals(crashThread.getName())){
                continue;
            }
            // Only names starting with nameFilter are kept, and when trimmed is false, threads
            // with no frames are dropped.
            if (entry.getKey().getName().startsWith(nameFilter) && (trimmed || entry.getValue().length > 0))
                stacks.put( entry.getKey() , entry.getValue() );
        }

        // The main thread's stack is always added unless the main thread is the crash thread.
        if (crashThread != mainThread && !stacks.containsKey(mainThread)) stacks.put( mainThread , mainThread.getStackTrace() );
        while ( crashCause != null && crashCause.getCause() != null ) crashCause = crashCause.getCause();
        stacks.put( crashThread , (crashCause != null ? crashCause : crashCause ).getStackTrace() );
        JavaError.ThreadSnapshot.SnapshotThread stackTrace = null;
        // Each new snapshot takes the previous one as its cause, so the last map entry becomes the
        // outermost cause and prints first.
        for(Map.Entry<Thread,StackTraceElement[]> entry : stacks.entrySet())
            stackTrace = new ThreadSnapshot( describeThread( entry.getKey() ) , entry.getValue() ).new SnapshotThread( stackTrace );
        // The message becomes the innermost cause's toString, with the SDK-JavaError: prefix added
        // by the constructor.
        return new JavaError(crashCause.toString(), stackTrace);
    }

    private static String describeThread( Thread t ) {
        return t.getName() + " (state = " + t.getState() + ")" ;
    }

    @Override
    public Throwable fillInStackTrace() {
        // An empty own stack means the printed output shows only the thread snapshots.
        setStackTrace( new StackTraceElement[0] );
        return this;
    }

}

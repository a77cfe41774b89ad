/*
 * Maps each crash kind to an int code and hands it to the native crash(int). The library is loaded
 * once, when the enum class is first used, and a failed load is only logged.
 */
package com.brimemex.android.library.crashsdk.nativecrash;

import com.brimemex.android.library.crashsdk.logging.Logger2;

/**
 * Entry point for deliberately raising native crash types in libCrash-lib.so to exercise the
 * native crash handler.
 */
public enum NativeCrashExample {
    INSTANCE;

    public enum NativeCrashType {
        /**
         * The codes 1 to 3 are the only values the Java side passes to crash(int).
         */
        SEGMENTATION_FAULT(1),
        ABORT(2),
        STACK_OVERFLOW(3);

        private final int code;

        NativeCrashType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    static {
        // Without the library, crash() throws UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("Crash-lib");
        } catch (UnsatisfiedLinkError e) {
            Logger2.create("NativeCrashExample").warn("load native library failed!", e);
        }
    }

    private static native void crash(int type);

    /**
     * type must be non-null.
     */
    public void crash(NativeCrashType type) {
        crash(type.getCode());
    }
}

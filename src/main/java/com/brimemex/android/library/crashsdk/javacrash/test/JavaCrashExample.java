/*
 * Triggers deliberate Java crashes for testing. The single INSTANCE's crash method maps a
 * JavaCrashType to a private helper, and each helper creates a fresh test object and calls its
 * test method. Callers pick the kind of failure by passing the matching enum constant.
 */
package com.brimemex.android.library.crashsdk.javacrash.test;

import com.brimemex.android.library.crashsdk.javacrash.test.nullpointer.NullPointerTest;
import com.brimemex.android.library.crashsdk.javacrash.test.outofmemory.OutOfMemoryTest;
import com.brimemex.android.library.crashsdk.javacrash.test.proxy.ProxyCrashTest;

public enum JavaCrashExample {
    INSTANCE;
    public enum JavaCrashType {
        /**
         * Each constant's name string is identical to the constant's own name.
         */
        INVOCATION_TARGET_EXCEPTION("INVOCATION_TARGET_EXCEPTION"),
        UNDECLARED_THROWABLE_EXCEPTION("UNDECLARED_THROWABLE_EXCEPTION"),
        NULL_POINTER_EXCEPTION("NULL_POINTER_EXCEPTION"),
        OUT_OF_MEMORY_EXCEPTION("OUT_OF_MEMORY_EXCEPTION");

        private final String name;

        private JavaCrashType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private void testOutOfMemory() {
        OutOfMemoryTest outOfMemoryTest = new OutOfMemoryTest();
        outOfMemoryTest.test();
    }

    private void testNullPointer() {
        NullPointerTest nullPointerTest = new NullPointerTest();
        nullPointerTest.test();
    }

    /**
     * Calls crash through a dynamic proxy over a DivideByZeroCrash.
     */
    private void testUndeclaredThrowable() {
        new ProxyCrashTest().test();
    }

    private void testInvocationTarget() {

    }

    /**
     * Returns normally only if the chosen test does not throw. A null type throws
     * NullPointerException at the switch.
     */
    public void crash(JavaCrashType type) {
        switch (type) {
            case NULL_POINTER_EXCEPTION:
                testNullPointer();
                break;
            case UNDECLARED_THROWABLE_EXCEPTION:
                testUndeclaredThrowable();
                break;
            case OUT_OF_MEMORY_EXCEPTION:
                testOutOfMemory();
                break;
            case INVOCATION_TARGET_EXCEPTION:
                testInvocationTarget();
                break;
            default:
                break;
        }
    }
}

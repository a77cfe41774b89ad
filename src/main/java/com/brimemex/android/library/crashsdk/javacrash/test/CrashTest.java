/*
 * Lets a caller run any deliberate crash through one call without knowing its kind.
 */
package com.brimemex.android.library.crashsdk.javacrash.test;

/**
 * One kind of Java crash that test() raises.
 */
public interface CrashTest {
    void test();
}

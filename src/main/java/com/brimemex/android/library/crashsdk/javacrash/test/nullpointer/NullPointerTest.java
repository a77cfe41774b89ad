/*
 * Raises a NullPointerException from test() by reading the length of a field that stays null.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.nullpointer;

import com.brimemex.android.library.crashsdk.javacrash.test.CrashTest;

/**
 * Null Pointer Crash.
 */
public class NullPointerTest implements CrashTest {
    /**
     * Must stay unassigned for test() to throw.
     */
    private String text;

    @Override
    public void test() {
        // text was never set, so this throws NullPointerException.
        System.out.println(text.length());
    }
}

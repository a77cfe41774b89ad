/*
 * Fills the heap from test() until the runtime throws OutOfMemoryError.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.outofmemory;

import com.brimemex.android.library.crashsdk.javacrash.test.CrashTest;

import java.util.ArrayList;
import java.util.List;

/**
 * Out Of Memory Crash.
 */
public class OutOfMemoryTest implements CrashTest {
    @Override
    public void test() {
        // Every block stays reachable, so allocation goes on until OutOfMemoryError.
        List<long[]> blocks = new ArrayList<>();
        while (true) {
            // Each array is 1024 * 1024 longs of 8 bytes, so every loop turn holds on to another 8
            // MiB.
            blocks.add(new long[1024 * 1024]);
        }
    }
}

/*
 * Polls a condition, idling the main looper and sleeping 10 ms between checks, and fails the test
 * if the condition never holds.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until background work has answered (10 s at most). */
public class Waits {
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met during the final sleep still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}

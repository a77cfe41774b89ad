/*
 * Tests bits of msw: with msw 5, isEnabled(1) and isEnabled(4) are true and isEnabled(2) is false.
 */
package com.brimemex.android.library.crashsdk.net;

/**
 * The feature switches of the server's msw value, one bit each.
 */
public final class SwitchMask {
    private final int msw;

    public SwitchMask(int msw) {
        this.msw = msw;
    }

    public boolean isEnabled(int bit) {
        return (msw & bit) != 0;
    }
}

package com.brimemex.android.library.debugsdk;

public final class R {
    private R() {}
}

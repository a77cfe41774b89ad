package com.wellevia.debugsdk;

public final class R {
    private R() {

    }
}

package com.garmeto.httpdownloader;

public final class R {
    private R() {
    }
}

/*
 * Holds one path string, readable only through getPath and null until filled in.
 */
package com.brimemex.android.library.debugsdk.net.json;

/**
 * A file the server asks the manual report to add, relative to the app's external files dir.
 */
public class ManualConfigPathInfo {

    private String path;

    public String getPath() {
        return path;
    }
}

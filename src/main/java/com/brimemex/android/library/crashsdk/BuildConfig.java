package com.brimemex.android.library.crashsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String PACKAGE_NAME = "com.brimemex.android.library.crashsdk";
    public static final String LIBRARY_PACKAGE_NAME =
            "com.brimemex.android.library.crashsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "2.0.0.1";
}

package com.brimemex.android.library.debugsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.brimemex.android.library.debugsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.4.1.0";
  @Deprecated
public static final String DEPRECATED_APPLICATION_ID = "com.brimemex.android.library.debugsdk";
}

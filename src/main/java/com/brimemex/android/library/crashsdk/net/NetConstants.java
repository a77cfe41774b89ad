/*
 * Holds one shared constant, a default value of zero.
 */
package com.brimemex.android.library.crashsdk.net;

public interface NetConstants {

    int DEFAULT_VALUE = 0;

}

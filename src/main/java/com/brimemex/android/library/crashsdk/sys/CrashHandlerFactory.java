/*
 * Builds the CrashHandler for a given handler class.
 */
package com.brimemex.android.library.crashsdk.sys;

interface CrashHandlerFactory {
    CrashHandler createHandler(Class cls);
}

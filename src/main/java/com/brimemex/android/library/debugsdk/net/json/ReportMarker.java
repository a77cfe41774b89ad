/*
 * Declares no members, so any class can implement it without adding methods.
 */
package com.brimemex.android.library.debugsdk.net.json;

public interface ReportMarker {
}

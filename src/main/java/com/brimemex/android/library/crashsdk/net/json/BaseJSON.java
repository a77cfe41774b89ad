package com.brimemex.android.library.crashsdk.net.json;

/**
 * Marks a part of a request whose fields JSONAPI.sign flattens into the signed values.
 */
public interface BaseJSON {
}

/*
 * NO_WRAP drops the line break Base64.DEFAULT would append, which a header value must not contain.
 */
package com.brimemex.android.library.debugsdk.util;

import android.util.Base64;

/**
 * Formats a digest the way COS expects its Content-MD5 header: Base64 on one line.
 */
public class DigestFormatter {

    public static String format(byte[] digest) {
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}

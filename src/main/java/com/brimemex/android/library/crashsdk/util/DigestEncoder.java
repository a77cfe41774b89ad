/*
 * Turns a raw digest into header-ready text; a 16-byte MD5 digest becomes 24 characters ending in
 * "==".
 */
package com.brimemex.android.library.crashsdk.util;

import android.util.Base64;

public class DigestEncoder {

    /**
     * Base64 on one line, as the Content-MD5 header wants it.
     */
    public static String encode(byte[] digest) {
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}

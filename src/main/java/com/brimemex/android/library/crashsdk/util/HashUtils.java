/*
 * Hashes text to an MD5 hex string through CodecUtils.
 */
package com.brimemex.android.library.crashsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex characters, e.g. "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return CodecUtils.bytesToHexString(md.digest(CodecUtils.toUtf8Bytes(text)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; wrapping it
            // keeps hash free of checked exceptions.
            throw new IllegalArgumentException(e);
        }
    }
}

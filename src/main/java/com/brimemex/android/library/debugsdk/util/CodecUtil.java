/*
 * Static helpers for text and digest encoding: UTF-8 conversion, SHA-1 and HMAC-SHA1 digests, hex
 * formatting, URL encoding and decoding, and a streamed MD5 of a file. The hex helpers all layer
 * on one core, encodeHex, with lowercase as the default alphabet.
 */
package com.brimemex.android.library.debugsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CodecUtil {
    private static final char[] HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] HEX_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static byte[] toUtf8Bytes(String str) {
        return str.getBytes(Charset.forName("UTF-8"));
    }

    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static byte[] sha1(String str) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(toUtf8Bytes(str));
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 must be supported by every Java platform, so the missing-algorithm case is
            // rethrown unchecked rather than declared.
            throw new IllegalArgumentException(e);
        }
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, true);
    }

    public static String toHexString(byte[] bytes, boolean isLower) {
        return new String(toHexChars(bytes, isLower));
    }

    public static char[] toHexChars(byte[] bytes) {
        return toHexChars(bytes, true);
    }

    public static char[] toHexChars(byte[] bytes, boolean isLower) {
        return encodeHex(bytes, isLower ? HEX_LOWER : HEX_UPPER);
    }

    /**
     * Each byte becomes two characters, high nibble first, so the output is twice the input
     * length. Masking with 240 before the unsigned shift keeps the sign bits of negative bytes
     * out; e.g. byte 0xA5 gives index 10 then 5, which is "a5" in lowercase.
     */
    static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;

        for (int j = 0; i < l; ++i) {
            out[j++] = toDigits[(240 & data[i]) >>> 4];
            out[j++] = toDigits[15 & data[i]];
        }

        return out;
    }

    /**
     * Null and the empty string come back unchanged. The input is split on spaces, keeping empty
     * pieces, and each piece is encoded alone because URLEncoder would turn a space into a plus;
     * pieces are then joined with %20, e.g. "a b" gives "a%20b" and "a  b" gives "a%20%20b".
     */
    public static String urlEncode(String str) {
        String result = str;
        try {
            if (str != null) {
                if (!"".equals(str)) {
                    StringBuilder sb = new StringBuilder();
                    String[] strArray = str.split(" ", -1);
                    int length = strArray.length;

                    for (int i = 0; i < length; ++i) {
                        // A leading space leaves an empty first piece, written directly as %20; "
                        // a" gives "%20a".
                        if (i == 0 && "".equals(strArray[i])) {
                            sb.append("%20");
                        } else {
                            // A trailing space leaves an empty last piece; the previous piece
                            // already appended its %20, so the loop stops, e.g. "a " gives "a%20".
                            if (length > 1 && i == length - 1 && "".equals(strArray[i])) {
                                break;
                            }

                            sb.append(URLEncoder.encode(strArray[i], "UTF-8"));
                            if (i != length - 1) {
                                sb.append("%20");
                            }
                        }
                    }

                    // URLEncoder leaves the asterisk as is, so it is percent-encoded here
                    // afterwards.
                    result = sb.toString().replaceAll("\\*", "%2A");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public static String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the HMAC algorithm is unavailable or the key is rejected, so callers must
     * check for null.
     */
    public static byte[] hmacSha1(String data, String key) {
        byte[] bytes = null;

        try {
            byte[] keyBytes = toUtf8Bytes(key);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            byte[] dataBytes = toUtf8Bytes(data);
            bytes = mac.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Reads the file in 8 KB chunks so a large file is not held in memory at once, and returns an
     * empty string on any failure, such as a missing file.
     */
    public static String md5File(File file) {
        try {
            MessageDigest digest  = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);

            byte[] buffer = new byte[8192];

            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();
            return DigestFormatter.format(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


}

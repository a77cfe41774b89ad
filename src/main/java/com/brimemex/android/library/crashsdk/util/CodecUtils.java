/*
 * Static helpers that turn strings into UTF-8 bytes, percent-encode and decode text, compute
 * HMAC-SHA1, SHA-1 and MD5 digests, and render byte arrays as hex. Every hex method ends in
 * encodeHex with one of the two digit tables. md5File streams a file through an MD5 digest and
 * hands the result to DigestEncoder.encode. Each method handles failure on its own terms: most
 * print the stack trace and return null or an empty string, while sha1Bytes rethrows as
 * IllegalArgumentException.
 */
package com.brimemex.android.library.crashsdk.util;

import android.text.TextUtils;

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

public class CodecUtils {

    /**
     * Lookup tables indexed by a nibble value from 0 to 15; encodeHex is given one of them to
     * produce lower- or upper-case output.
     */
    private static final char[] LOWER_HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};
    private static final char[] UPPER_HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};

    public static byte[] toUtf8Bytes(String value) {
        return value.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Percent-encodes UTF-8 text, writing spaces as %20 and asterisks as %2A, where URLEncoder
     * alone would give + and a bare *. The text is split on single spaces with limit -1 so empty
     * pieces are kept, and each piece is encoded separately. Examples: "a b" gives a%20b, " a"
     * gives %20a, "a " gives a%20 because the trailing empty piece ends the loop, and "a  b" gives
     * a%20%20b. Null or empty input is returned unchanged.
     */
    public static String urlEncode(String cleartext) {
        try {
            if (TextUtils.isEmpty(cleartext)) {
                return cleartext;
            }

            StringBuilder sb = new StringBuilder();
            String[] sp = cleartext.split(" ", -1);
            int len = sp.length;

            for (int i = 0; i < len; i++) {
                if (i == 0 && "".equals(sp[i])) {
                    sb.append("%20");
                } else if (len > 1 && i == len - 1 && "".equals(sp[i])) {
                    break;
                } else {
                    sb.append(URLEncoder.encode(sp[i], "UTF-8"));

                    if (i != len - 1) {
                        sb.append("%20");
                    }
                }
            }
            return sb.toString().replaceAll("\\*", "%2A");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String urlDecode(String cleartext) {
        try {
            return URLDecoder.decode(cleartext, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both the key and the text are UTF-8 encoded first; an unavailable algorithm or a rejected
     * key gives null instead of an exception.
     */
    public static byte[] hmacSha1(String inputText, String key) {
        try {
            byte[] keyBytes = toUtf8Bytes(key);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            byte[] text = toUtf8Bytes(inputText);
            return mac.doFinal(text);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] sha1Bytes(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(toUtf8Bytes(source));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static String bytesToHexString(byte[] bytes, boolean isLowerCase) {
        return new String(toHexChars(bytes, isLowerCase));
    }

    public static char[] toHexChars(byte[] data) {
        return toHexChars(data, true);
    }

    public static String bytesToHexString(byte[] bytes) {
        return new String(toHexChars(bytes));
    }

    public static char[] toHexChars(byte[] data, boolean isLowerCase) {
        return encodeHex(data, isLowerCase ? LOWER_HEX_DIGITS : UPPER_HEX_DIGITS);
    }

    /**
     * Each byte becomes two characters, high nibble first: 0xAB gives a then b from the lower
     * table. The mask before the unsigned shift stops negative bytes from sign-extending, and the
     * output is exactly twice the input length.
     */
    static char[] encodeHex(byte[] data, char[] DIGITS) {
        int l = data.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Reads the file through an 8 KB buffer, so the whole file is not loaded at once; any
     * exception, including a missing file, yields an empty string.
     */
    public static String md5File(File filePath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream inputStream = new FileInputStream(filePath);
            byte[] cache = new byte[8192];
            int nRead;

            while ((nRead = inputStream.read(cache)) != -1) {
                md.update(cache, 0, nRead);
            }

            inputStream.close();

            return DigestEncoder.encode(md.digest());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}

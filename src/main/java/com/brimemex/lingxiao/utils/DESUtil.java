/*
 * Computes the gift signature in one static call and keeps no state. The key is read from the
 * system property on every call, so a property set later takes effect at once. The output is
 * deterministic: one gift under one key always yields the same signature.
 */
package com.brimemex.lingxiao.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Signs a live-show gift for the show server: "gameId|uuid|giftId|giftCount" in UTF-8, DES/ECB
 * with PKCS5 padding under the key of the system property show.sign.key, in Base64.
 */
public class DESUtil {
    public static final String SIGN_KEY = "show.sign.key";

    /**
     * Returns "" when it cannot sign (no key, or one shorter than 8 bytes); the server then refuses
     * the gift.
     */
    public static String getSign(String gameId, String uuid, String giftId, String giftCount) {
        try {
            // DESKeySpec takes the first 8 bytes of the key; a null property throws here, and the
            // catch turns that into "".
            DESKeySpec keySpec = new DESKeySpec(System.getProperty(SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            // Null fields are written as the text null; e.g. gameId "g", uuid "u", giftId "1" and
            // a null giftCount give "g|u|1|null".
            String text = gameId + "|" + uuid + "|" + giftId + "|" + giftCount;
            // NO_WRAP keeps the result on one line; e.g. 16 bytes of ciphertext encode to 24
            // characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding. The result is Base64 text.
 * Both methods use a 16-byte key taken from the UTF-8 bytes of a string, and the same fixed IV.
 * Because of that, decrypt only restores text produced by encrypt with the same key.
 */
package vng.com.sdk.internal

import android.util.Base64
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object AesCipher {
    private const val ALGORITHM = "AES/CBC/PKCS5Padding"

    @Throws(IllegalAccessException::class, GeneralSecurityException::class)
    fun encrypt(key: String, strPlain: String): String {
        val keyArr = key.toByteArray(charset("UTF-8"))
        // The key length counts UTF-8 bytes, not characters. A 16-letter ASCII key passes, but 16
        // accented letters produce more bytes and are rejected. A bad key is reported here as
        // IllegalAccessException.
        if (keyArr.size != 16)
            throw IllegalAccessException("Invalid key size.")

        val secretKey = SecretKeySpec(keyArr, "AES")
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(ByteArray(16)))
        // Base64.DEFAULT inserts line breaks into long output. decrypt decodes with the same flag,
        // so it accepts that format.
        return Base64.encodeToString(cipher.doFinal(strPlain.toByteArray(charset("UTF-8"))), Base64.DEFAULT)
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(key: String, strEncrypted: String): String {
        val encrypted = Base64.decode(strEncrypted.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        val keyArr = key.toByteArray(charset("UTF-8"))
        if (keyArr.size != 16)
            // The same bad-key case is reported here as IllegalArgumentException, so callers
            // handling both methods must catch both types.
            throw IllegalArgumentException("Invalid key size.")

        val secretKey = SecretKeySpec(keyArr, "AES")
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(ByteArray(16)))
        return String(cipher.doFinal(encrypted), charset("UTF-8"))
    }
}

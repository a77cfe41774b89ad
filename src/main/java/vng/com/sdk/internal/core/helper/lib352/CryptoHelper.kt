/*
 * One MD5 signer reachable under three names. Every overload funnels into the vararg sign, so all
 * callers get the same digest of the same joined values.
 */
package vng.com.sdk.internal.core.helper.lib352

import java.security.MessageDigest

/**
 * The one request signer, also reached as [AI] and [SignatureHelper].
 *
 * Scheme: the signature is the lowercase hex MD5 of the UTF-8 bytes of the values joined in the
 * order given, with no separator (callers that want separators or a secret put them in the values;
 * a secret goes first). A server checks a `sig` by building the same string from the values it
 * received and comparing.
 */
internal object CryptoHelper {

    fun sign(vararg values: String): String {
        // Only the joined string counts, so ("ab", "c") and ("a", "bc") give the same signature.
        val digest = MessageDigest.getInstance("MD5").digest(values.joinToString("").toByteArray(Charsets.UTF_8))
        // Masking with 0xff keeps negative bytes as two hex digits, so the result is always 32
        // characters long.
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    /** The same signature over values passed as one array. */
    @JvmName("signAll")
    fun sign(values: Array<String>): String = sign(*values)

    /**
     * Gives the same result as sign over the same array.
     */
    fun b(values: Array<String>): String = sign(*values)

    /** The protocol version sent as `ver` next to a signature; sent as given. */
    fun prt(version: String): String = version
}

/** The signer under the name the account requests use. */
internal typealias AI = CryptoHelper

/** The signer under the name the email login request uses. */
internal typealias SignatureHelper = CryptoHelper

/*
 * Random ids and PKCE values for the sign-in flow. Random bytes come from one SecureRandom and are
 * encoded as unpadded, unwrapped base64url.
 */
package vn.com.quadeno.gg.ggsigninsdk

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID

object GgSDKUtils {
    private const val URL_SAFE_FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

    private val random = SecureRandom()

    /**
     * Base64 of the SHA-1 of the app's first signing certificate, or null when the app has none.
     */
    @Suppress("DEPRECATION")
    fun getApplicationHashKey(context: Context): String? {
        return try {
            val signatures = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            val signature = signatures?.firstOrNull() ?: return null
            // SHA-1 gives 20 bytes, which standard padded base64 writes as 28 characters.
            val digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
            Base64.encodeToString(digest, Base64.NO_WRAP)
        } catch (e: Exception) {
            // A missing package or an unavailable digest gives null, the same as no signature.
            null
        }
    }

    /**
     * Random version-4 UUIDs, 36 characters with hyphens.
     */
    fun generateTrackingSessionId(): String = UUID.randomUUID().toString()

    fun generateDeviceId(): String = UUID.randomUUID().toString()

    /**
     * PKCE code verifier: 32 random bytes as unpadded base64url, 43 characters.
     */
    fun generateCodeVerifier(): String = randomString(32)

    /**
     * PKCE S256 challenge: unpadded base64url of the SHA-256 of the verifier's ASCII bytes.
     */
    fun getCodeChallenge(codeVerifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
        // The 32 digest bytes encode to 43 characters, the same length as the verifier.
        return Base64.encodeToString(digest, URL_SAFE_FLAGS)
    }

    /**
     * 16 random bytes encode to 22 characters.
     */
    fun generateState(): String = randomString(16)

    private fun randomString(size: Int): String {
        val bytes = ByteArray(size)
        random.nextBytes(bytes)
        return Base64.encodeToString(bytes, URL_SAFE_FLAGS)
    }
}

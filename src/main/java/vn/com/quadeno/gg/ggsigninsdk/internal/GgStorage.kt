/*
 * Maps the sign-in tokens, expiry time and two generated identifiers onto fixed keys in
 * `EncryptedPreferences`. Each property reads or writes the preference directly on every access. A
 * missing key yields null, or -1 for the expiry time.
 */
package vn.com.quadeno.gg.ggsigninsdk.internal

import android.content.Context

internal class GgStorage(context: Context) {

    private val accessTokenKey = "ACCESS_TOKEN"
    private val tokenTypeKey = "TOKEN_TYPE"
    private val refreshTokenKey = "REFRESH_TOKEN"
    private val expiredTimeKey = "EXPIRED_TIME"
    private val deviceIdKey = "DEVICE_ID"
    private val clientIdentityKey = "CLIENT_IDENTITY"

    private val encryptedPreferences = EncryptedPreferences(context)

    fun clear() {
        encryptedPreferences.clear()
    }

    var accessToken: String?
        get() = encryptedPreferences.get(accessTokenKey, null)
        set(value) = encryptedPreferences.set(accessTokenKey, value)

    var tokenType: String?
        get() = encryptedPreferences.get(tokenTypeKey, null)
        set(value) = encryptedPreferences.set(tokenTypeKey, value)

    var refreshToken: String?
        get() = encryptedPreferences.get(refreshTokenKey, null)
        set(value) = encryptedPreferences.set(refreshTokenKey, value)

    /**
     * -1 as the missing-key default matches the unset sentinel that
     * `GgSignInSDKInfoManager.expiredTime` checks.
     */
    var expiredTime: Long
        get() = encryptedPreferences.get(expiredTimeKey, -1)
        set(value) = encryptedPreferences.set(expiredTimeKey, value)

    var deviceId: String?
        get() = encryptedPreferences.get(deviceIdKey, null)
        set(value) = encryptedPreferences.set(deviceIdKey, value)

    var clientIdentity: String?
        get() = encryptedPreferences.get(clientIdentityKey, null)
        set(value) = encryptedPreferences.set(clientIdentityKey, value)

    /**
     * Removes only the four token entries, so `DEVICE_ID` and `CLIENT_IDENTITY` survive sign-out.
     * `clear()` wipes every entry instead.
     */
    fun clearAuthInfo() {
        encryptedPreferences.remove(accessTokenKey)
        encryptedPreferences.remove(tokenTypeKey)
        encryptedPreferences.remove(refreshTokenKey)
        encryptedPreferences.remove(expiredTimeKey)
    }
}

/*
 * Each implementation wraps one signed-in account; every getter returns a non-null String, so a
 * missing value has to be mapped to some string.
 */
package vng.com.sdk.internal

/**
 * A signed-in Google account as the social layer reads it.
 */
interface GoogleAccount {
    fun getIdToken(): String

    fun getEmail(): String

    fun isExpired(): Boolean

    fun getDisplayName(): String

    fun getPhotoUrl(): String

    fun getId(): String

    fun getServerAuthCode(): String
}

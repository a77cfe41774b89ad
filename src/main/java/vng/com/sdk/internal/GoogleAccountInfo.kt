/*
 * Adapts a Google sign-in account to the GoogleAccount interface, turning null string fields into
 * empty strings.
 */
package vng.com.sdk.internal

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

internal class GoogleAccountInfo(
    val signInAccount: GoogleSignInAccount
) : GoogleAccount {
    override fun getIdToken(): String = signInAccount.idToken.orEmpty()

    override fun getEmail(): String = signInAccount.email.orEmpty()

    override fun isExpired(): Boolean = signInAccount.isExpired

    override fun getDisplayName(): String = signInAccount.displayName.orEmpty()

    override fun getPhotoUrl(): String = signInAccount.photoUrl.toString()

    override fun getId(): String = signInAccount.id.orEmpty()

    /**
     * Always returns an empty string; the account's own auth code is not read.
     */
    override fun getServerAuthCode(): String = ""
}

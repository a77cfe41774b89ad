/*
 * Only chosen through AuthConfiguration.authMode, which may be left null.
 */
package vn.com.quadeno.gg.ggsigninsdk

/**
 * The form the sign-in page opens on. SIGN_UP lets a new GG account be made there.
 */
enum class AuthMode {
    SIGN_IN,
    SIGN_UP
}

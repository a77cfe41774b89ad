/*
 * Passed to GgSignInApi.authorizeUri as the provider, as the chosen method, or in the supported
 * list.
 */
package vn.com.quadeno.gg.ggsigninsdk

/**
 * A way of signing in. GG is the sign-in service's own account, reached by EMAIL or PHONE_NUMBER.
 * The name is what the sign-in server is sent and answers as the sign-in method.
 */
enum class AuthMethod {
    APPLE,
    GOOGLE,
    FACEBOOK,
    ZING,
    PHONE_NUMBER,
    EMAIL,
    GG
}

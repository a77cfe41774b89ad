/*
 * Options for one sign-in call; GgSignInSDK passes them into the login info of each attempt. The
 * open base is extended by one class per kind of sign-in. Only the GG kind adds a chosen method,
 * which bindGuest reads by a type check.
 */
package vn.com.quadeno.gg.ggsigninsdk

/**
 * Per-login settings. storeAccessToken keeps the tokens in the SDK's storage across restarts; an
 * empty redirectUrl keeps the default gg-<appId>://; authMode picks the form the sign-in page opens on.
 */
open class AuthConfiguration {
    var storeAccessToken: Boolean = false
    var redirectUrl: String = ""
    var authMode: AuthMode? = null
}

/**
 * Sign-in with a GG account. Without setAuthMethod the page offers every supported sign-in method.
 */
class GGAuthConfiguration : AuthConfiguration() {
    internal var method: AuthMethod? = null

    fun setAuthMethod(authMethod: AuthMethod) {
        method = authMethod
    }
}

/**
 * Sign-in through a social provider (see social.AuthProvider).
 */
class ProviderAuthConfiguration : AuthConfiguration()

/**
 * Sign-in as the guest account of this device.
 */
class GuestAuthConfiguration : AuthConfiguration()

package vn.com.quadeno.gg.ggsigninsdk.social

import vn.com.quadeno.gg.ggsigninsdk.AuthMethod

/**
 * A social provider the sign-in page signs in with, e.g. AuthProvider(AuthMethod.GOOGLE).
 */
open class AuthProvider(val authMethod: AuthMethod)

/*
 * One form kind, ZING_SECURE_ACCOUNT, which always sends the ZINGID login type.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.enums.LoginType

/**
 * The kind of account a secure-account form signs in; [loginType] names it in the request's
 * `type`.
 */
enum class SecureInputType(val loginType: LoginType) {
    ZING_SECURE_ACCOUNT(LoginType.ZINGID)
}

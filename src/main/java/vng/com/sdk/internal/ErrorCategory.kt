/*
 * Two-letter codes naming the failed step; note that ErrorSource.NETWORK and the NETWORK category
 * both use NW.
 */
package vng.com.sdk.internal

/**
 * The step that failed; its [code] goes into the error message (see [ErrorArgs]).
 */
enum class ErrorCategory(val code: String) {
    NETWORK("NW"),
    LoginAuthFailed("LA"),
    LoginFailed("LF"),
    RefreshLoginAuthFailed("RA"),
    RefreshLoginFailed("RF"),
    RefreshTokenMissing("RT"),
    GuestLoginAuthFailed("GA"),
    GuestLoginFailed("GF");

    /**
     * Another name for code, so both properties read the same string.
     */
    val value: String
        get() = code

    /** Where an error arose: on this device or on the way to the server. */
    enum class ErrorSource(val value: String) {
        CLIENT("CL"),
        NETWORK("NW")
    }
}

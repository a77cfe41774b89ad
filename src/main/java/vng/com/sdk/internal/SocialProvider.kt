/*
 * T comes from the caller's expected type; SocialManager expects plain SocialContract.
 */
package vng.com.sdk.internal

/**
 * Makes the social handler of the social type it was built for.
 */
interface SocialProvider {
    fun <T : SocialContract> create(): T
}

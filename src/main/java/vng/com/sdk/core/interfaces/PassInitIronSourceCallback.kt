/*
 * Callback pair with no arguments, so a failure carries no reason.
 */
package vng.com.sdk.core.interfaces

/** Outcome of the ad-mediation start. */
interface PassInitIronSourceCallback {
    fun onComplete()

    fun onFail()
}

/*
 * Three outcomes, each with a nullable text; only onFinishFailToRetry invites resending the
 * request.
 */
package vng.com.sdk.core.interfaces

/** Outcome of a reward verification; onFinishFailToRetry means the same request may be sent again. */
interface VerifyRewardListener {
    fun onFinishSuccess(s: String?)

    fun onFinishFailNonRetry(s: String?)

    fun onFinishFailToRetry(s: String?)
}

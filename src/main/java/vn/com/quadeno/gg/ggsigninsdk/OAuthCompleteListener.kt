/*
 * Callback for GgSignInApi's token and guest requests, which call one of its two methods for each
 * answer.
 */
package vn.com.quadeno.gg.ggsigninsdk

import vn.com.quadeno.gg.ggsigninsdk.api.model.AuthenticationResult

/**
 * Hears the end of a sign-in, on the main thread. errorCode is one of GgSignInSDK's ERROR_* codes
 * or the code the sign-in server answered.
 */
interface OAuthCompleteListener {
    fun onError(errorCode: String, message: String)

    fun onSuccess(result: AuthenticationResult)
}

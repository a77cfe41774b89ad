/*
 * Refreshes tokens for an existing session by sending the refresh grant through
 * GgSignInApi.requestToken, the same call that finishes a redirect sign-in.
 */
package vn.com.quadeno.gg.ggsigninsdk

import vn.com.quadeno.gg.ggsigninsdk.error.GgSdkNotInitializedException
import vn.com.quadeno.gg.ggsigninsdk.internal.GgSignInApi
import vn.com.quadeno.gg.ggsigninsdk.internal.GgSignInSDKInfoManager

/**
 * Calls on a session the app already holds.
 */
object GgSDKOpenApi {
    /**
     * The refresh_token grant: new tokens for the refresh token, saved like a sign-in's.
     */
    fun refreshToken(refreshToken: String, listener: OAuthCompleteListener) {
        if (GgSignInSDKInfoManager.isUninitialized()) {
            // The not-initialised error is posted to the main thread, so it arrives there like the
            // SDK's other results.
            GgSignInApi.runOnMain {
                listener.onError(GgSignInSDK.ERROR_NOT_INITIALIZED, GgSdkNotInitializedException().message!!)
            }
            return
        }
        GgSignInApi.requestToken(
            mapOf(
                "grant_type" to "refresh_token",
                "refresh_token" to refreshToken,
                "client_id" to GgSignInSDKInfoManager.appId
            ),
            listener
        )
    }
}

/*
 * Thrown when the SDK is used before its initialize call has run.
 */
package vn.com.quadeno.gg.ggsigninsdk.error

class GgSdkNotInitializedException :
    IllegalStateException("GgSignInSDK.initialize(context) has not been called")

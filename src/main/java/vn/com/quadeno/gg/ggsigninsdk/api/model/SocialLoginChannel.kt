/*
 * The social providers a sign-in can come from, as enum constants.
 */
package vn.com.quadeno.gg.ggsigninsdk.api.model

enum class SocialLoginChannel {
    GOOGLE,
    FACEBOOK,
    ZING,
    APPLE
}

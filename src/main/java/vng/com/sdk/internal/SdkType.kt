/*
 * A plain enum of three values with no fields or behavior of its own.
 */
package vng.com.sdk.internal

/**
 * Which socket a tracker's events go to (`Modules.socket` keys): the SDK's own, or the one for
 * Facebook or Google events.
 */
enum class SdkType {
    SDK,
    SDK_FACEBOOK,
    SDK_GOOGLE
}

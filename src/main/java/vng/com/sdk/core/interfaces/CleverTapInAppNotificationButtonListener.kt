/*
 * An abstract class rather than an interface, so games subclass it; the payload itself may be
 * null.
 */
package vng.com.sdk.core.interfaces

/** A button of an in-app message was pressed; the payload holds the button's key/value pairs. */
abstract class CleverTapInAppNotificationButtonListener {
    abstract fun onCleverTapInAppButtonClick(payload: HashMap<String, String>?)
}

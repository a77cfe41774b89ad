/*
 * One-method contract; build returns Any, so callers cast the result themselves.
 */
package vng.com.sdk.internal

import android.app.Activity

/**
 * A builder whose result is made for an activity (the deprecated gtsdk builders).
 */
interface ActivityBuilder {
    fun build(activity: Activity): Any
}

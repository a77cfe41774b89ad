/*
 * Base for result handlers: key names the page or request, and handleResult interprets its data
 * with a Context.
 */
package vng.com.sdk.internal

import android.content.Context

/**
 * Handles the result of a page or request opened under [key]; subclasses decide what the result
 * means for their listener.
 */
abstract class BaseDataHandler<T>(val key: String) {
    protected abstract fun handleResult(context: Context, data: T)
}

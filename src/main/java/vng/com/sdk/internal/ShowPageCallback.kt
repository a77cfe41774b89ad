/*
 * Result handler that forwards a popup's outcome to an optional ShowPageListener, set through
 * setListener.
 */
package vng.com.sdk.internal

import android.content.Context
import vng.com.sdk.core.interfaces.ShowPageListener

class ShowPageCallback(key: String) : BaseDataHandler<PopupData<*>>(key) {
    private var listener: ShowPageListener? = null

    fun setListener(listener: ShowPageListener?) {
        this.listener = listener
    }

    public override fun handleResult(context: Context, data: PopupData<*>) {
        val message = data.getError()
        val listener = this.listener
        // A non-blank error goes to onError, while a null or blank error means completion; with no
        // listener, nothing is called.
        if (message != null && message.trim().isNotEmpty() && listener != null) {
            listener.onError(Error(message))
        } else {
            listener?.onComplete()
        }
    }

    fun getListener(): ShowPageListener? {
        return listener
    }
}

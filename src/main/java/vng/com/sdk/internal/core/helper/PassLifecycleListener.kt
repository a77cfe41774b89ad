/*
 * Turns AndroidX lifecycle events into empty open hooks that subclasses override. A subclass adds
 * lifecycleObserver to a Lifecycle, and each event is logged with the subclass name before its
 * hook runs.
 */
package vng.com.sdk.internal.core.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import vng.com.sdk.internal.Logger2

abstract class PassLifecycleListener {

    private fun logEvent(text: String) {
        val simpleName = this::class.simpleName
        // With the default toString ("full.class.Name@hash"), removing the full class name leaves
        // "SimpleName-@hash event".
        Logger2.logDebug(message = "$simpleName-$this $text".replace(javaClass.name, ""))
    }

    /**
     * Created once per instance; each callback logs first and then calls the matching open hook.
     */
    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            logEvent("onCreate")
            onCreated()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            logEvent("onDestroy")
            onDestroyed()
        }

        override fun onPause(owner: LifecycleOwner) {
            logEvent("onPause")
            onPaused()
        }

        override fun onResume(owner: LifecycleOwner) {
            logEvent("onResume")
            onResumed()
        }

        override fun onStart(owner: LifecycleOwner) {
            logEvent("onStart")
            onStarted()
        }

        override fun onStop(owner: LifecycleOwner) {
            logEvent("onStop")
            onStopped()
        }
    }

    open fun onCreated() {}

    open fun onDestroyed() {}

    open fun onResumed() {}

    open fun onPaused() {}

    open fun onStarted() {}

    open fun onStopped() {}

}

/*
 * When built, registers itself for the application's activity callbacks and tracks the most
 * recently resumed activity through a weak reference; only the resume and destroy callbacks act.
 */
package vng.com.sdk.internal.core.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the activity last resumed in this application, so code away from the screens can name
 * or use it; null before any activity resumed and after that one is destroyed.
 */
@Singleton
class ActivityProvider @Inject constructor(context: Context) : Application.ActivityLifecycleCallbacks {

    /**
     * Weak, so this singleton never keeps a finished activity in memory; activity can turn null
     * once the garbage collector frees it.
     */
    private var current: WeakReference<Activity>? = null

    val activity: Activity?
        get() = current?.get()

    /**
     * If the application context is not an Application, nothing is registered and activity stays
     * null.
     */
    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // When an older activity is destroyed, the current one stays in place.
        if (current?.get() === activity) {
            current = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}

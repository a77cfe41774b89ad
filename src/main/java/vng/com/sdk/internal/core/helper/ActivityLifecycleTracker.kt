/*
 * Keeps a list of created activities and a count of resumed ones through the Application activity
 * callbacks, and uses both to drive BackgroundService. register() must be called before any
 * callback runs: it injects permissionUseCase and then registers this object. When an activity is
 * created, it may ask for the notification permission, and the service gets an intent with
 * isKillProcess false if it is already running. Destroying the last listed activity sends the
 * service isKillProcess true. Stopping while no activity is resumed starts the service once, and
 * the next onActivityStarted re-arms that.
 */
package vng.com.sdk.internal.core.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.ComponentActivity

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import vng.com.sdk.internal.DataQualifierAlt
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.MigrationManager
import vng.com.sdk.internal.PaymentReceiptUseCase
import vng.com.sdk.internal.PermissionUseCaseParam
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.helper.extensions.getExtra
import vng.com.sdk.internal.core.services.BackgroundService
import vng.com.sdk.internal.core.ui.activities.main.MainActivity

@Singleton
class ActivityLifecycleTracker @Inject constructor(
    @DataQualifierAlt private val context: Context,
    private val migrationManager: MigrationManager
) :
    Application.ActivityLifecycleCallbacks {

    /**
     * Set by the inject call in register(); onActivityCreated reads it only after a successful
     * migration and only for a matching activity.
     */
    @Inject
    lateinit var permissionUseCase: PaymentReceiptUseCase

    /**
     * Resumes minus pauses, so zero means no activity is in the foreground right now.
     */
    private var activityReferences = 0
    /**
     * Keeps onActivityStopped from starting the service more than once between two activity
     * starts.
     */
    private var serviceStarted: Boolean = false
    /**
     * Activities in creation order, so the last element is the most recently created one still
     * alive.
     */
    private val activities = ArrayList<Activity>()

    fun register() {
        // The injection comes before registration so that no callback can reach an uninitialised
        // permissionUseCase.
        PassManager.SdkManager2.getInstance().appComponent().lifecycleComponent().build().inject(this)
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    /**
     * Returns null when no activity is tracked.
     */
    fun getTopActivity() = activities.getOrNull(activities.size - 1)

    /**
     * Searches from the end, so it gives the newest live MainActivity, or null if there is none.
     */
    fun getMainActivity() = activities.lastOrNull { it is MainActivity } as? MainActivity


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        Logger2.logInfo(message = "PassSDK onActivityCreated $activity activities.size: ${activities.size} isMigratedSuccessfully: ${migrationManager.isMigratedSuccessfully()}")

        if (migrationManager.isMigratedSuccessfully()) {
            Logger2.logDebug(message = "onActivityCreated $activity, ${activity.getExtra("vng.sdk.SkipDearGamer")}, ${activity is ComponentActivity}")
            // All three must hold: the intent extra must be exactly true, the device must run API
            // 33 or later, where POST_NOTIFICATIONS is a runtime permission, and the activity must
            // be a ComponentActivity.
            if (activity.getExtra("vng.sdk.SkipDearGamer") == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity is ComponentActivity) {
                Logger2.logDebug(message = "Request POST_NOTIFICATIONS")
                // Each permission result is only logged, and the flow is collected in a fresh IO
                // scope that nothing cancels.
                permissionUseCase.execute(
                    PermissionUseCaseParam(
                        activity,
                        mutableListOf("android.permission.POST_NOTIFICATIONS"),
                        true,
                        true
                    )
                ).onEach {
                    Logger2.logInfo(message = "$it")
                }.launchIn(CoroutineScope(Dispatchers.IO))
            }
        }

        // Only a service that is already running gets this intent; this path never starts a
        // stopped one.
        if (BackgroundService.ServiceStatus.isRunning()) {
            val intent = Intent(context, BackgroundService::class.java)
            intent.putExtra("isKillProcess", false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, the service has to be started with startForegroundService.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }

        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        Logger2.logInfo(message = "PassSDK onActivityDestroyed $activity activities.size: ${activities.size}")
        // An empty list means the last tracked activity was just destroyed, and that activity
        // still serves as the Context for the intent.
        if (activities.size == 0) {
            val intent = Intent(activity, BackgroundService::class.java)
            intent.putExtra("isKillProcess", true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent)
            } else {
                activity.startService(intent)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pause comes before the outgoing activity's stop, so the count shows whether another
        // activity resumed first. Example: A pauses (1→0), B resumes (0→1), A stops with a count
        // of 1, so no service starts.
        --activityReferences
        Logger2.logInfo(message = "PassSDK onActivityPaused $activity activityReferences: $activityReferences activities.size: ${activities.size}")
    }

    override fun onActivityResumed(activity: Activity) {
        activityReferences++
        Logger2.logInfo(message = "PassSDK onActivityResumed $activity activityReferences: $activityReferences activities.size: ${activities.size}")
    }

    override fun onActivityStarted(activity: Activity) {
        // Each start re-arms the one-time service start in onActivityStopped.
        serviceStarted = false
        Logger2.logInfo(message = "PassSDK onActivityStarted $activity activityReferences: $activityReferences activities.size: ${activities.size}")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger2.logInfo(message = "PassSDK onActivityStopped $activity activityReferences: $activityReferences activities.size: ${activities.size} isStartService: $serviceStarted")
        // Example: the app goes to the background, so the count is 0 and the flag is false. The
        // service starts and the flag turns true, so further stops do nothing until some activity
        // starts again.
        if (activityReferences == 0 && !serviceStarted) {
            serviceStarted = true
            val intent = Intent(activity, BackgroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent)
            } else {
                activity.startService(intent)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}

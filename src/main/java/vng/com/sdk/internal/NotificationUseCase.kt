/*
 * Runs a permission request as a use case; prepareRequest passes the parameter through unchanged.
 * fetchResult first drops permissions that are already granted, or that are already recorded in
 * LocalStorage when the one-time flag is set. It records the remaining ones, shows a single system
 * dialog for them and suspends until the dialog answers. The reported map comes from checking
 * every permission again after the dialog, not from the dialog's answers, so skipped permissions
 * are reported too.
 */
package vng.com.sdk.internal

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Asks the user for runtime permissions (the notification permission in practice) on the given
 * activity. Permissions already granted are not asked again; with isGameRequestAskOneTimePermission
 * a permission is asked at most once on this device. The answer lists every permission of the
 * request with whether it is granted.
 */
class NotificationUseCase : PaymentReceiptUseCase() {

    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * The permission dialog is started from the main thread.
     */
    override fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.Main

    override suspend fun prepareRequest(useCaseParam: PermissionUseCaseParam): PermissionUseCaseParam = useCaseParam

    override suspend fun fetchResult(request: PermissionUseCaseParam): ResourceResult<PaymentReceipt> {
        val activity = request.activity
        // Queries the live state on each call, so the same lambda gives the state before the
        // dialog and, at the end, after it.
        val granted = { permission: String ->
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
        }
        // Example: POST_NOTIFICATIONS is not granted and the flag is set. It is asked the first
        // time. Once its key holds "1", later calls skip it and simply report its current state.
        val toAsk = request.lstPermissions.filter { permission ->
            !granted(permission) &&
                !(request.isGameRequestAskOneTimePermission && LocalStorage.loadString(KEY_ASKED + permission).isNotEmpty())
        }
        if (toAsk.isNotEmpty()) {
            // The mark is written before the dialog opens, so a permission counts as asked even if
            // the user dismisses the dialog.
            toAsk.forEach { LocalStorage.saveString(KEY_ASKED + it, "1") }
            suspendCancellableCoroutine<Map<String, Boolean>> { cont ->
                var launcher: ActivityResultLauncher<Array<String>>? = null
                // A random key gives each request its own registry entry, so overlapping requests
                // never share a callback. The entry is unregistered on the first answer.
                launcher = activity.activityResultRegistry.register(
                    KEY_ASKED + UUID.randomUUID(), ActivityResultContracts.RequestMultiplePermissions()
                ) { answers ->
                    launcher?.unregister()
                    // Resumes only while the coroutine is still active, for example not after it
                    // was cancelled.
                    if (cont.isActive) cont.resume(answers)
                }
                // Launches a dialog only for the permissions left after filtering; already granted
                // ones are never shown.
                launcher.launch(toAsk.toTypedArray())
            }
        }
        // Every success carries code 1 and an empty message. An empty lstPermissions gives an
        // empty map without opening any dialog.
        return ResourceResult.Success(1, "", PaymentReceipt(request.lstPermissions.associateWith { granted(it) }))
    }

    private companion object {
        const val KEY_ASKED = "pass_permission_asked_"
    }
}

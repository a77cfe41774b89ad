/*
 * A caller's request crosses into the SDK activity in two steps. request stores the listener in a
 * static map under a random key, then starts MainActivity with the key and the permission list as
 * arguments. onCreate runs the permission use case and takes the listener back out by that key.
 * The map lets a listener that cannot go into a Bundle reach the fragment, and removing it on
 * answer means each listener hears once.
 */
package vng.com.sdk.internal.core.ui.fragments.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import vng.com.sdk.core.interfaces.RequestPermissionListener
import vng.com.sdk.internal.PaymentReceiptUseCase
import vng.com.sdk.internal.PermissionUseCaseParam
import vng.com.sdk.internal.SavedStateModule
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.ui.activities.main.MainActivity
import vng.com.sdk.internal.core.ui.base.BaseActivity

/**
 * Asks the game's runtime permissions from the SDK's activity, which has the activity-result
 * registry that the SDK's permission use case asks through (the game's own activity need not have
 * one), tells the request's listener the answer and closes. It has no view.
 */
class PermissionFragment : Fragment() {

    @Inject
    lateinit var permissionUseCase: PaymentReceiptUseCase

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireActivity() as BaseActivity<*, *>).activityComponent
            .createInjector(SavedStateModule(lifecycle, this, arguments)).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key finds no listener, so the permissions are still asked but nobody is told.
        val key = requireArguments().getString(REQUEST_KEY)
        val permissions = requireArguments().getStringArrayList(PERMISSIONS_KEY).orEmpty()
        val param = PermissionUseCaseParam(requireActivity(), permissions, isGameRequestPermission = true)
        lifecycleScope.launch {
            // Idle results are skipped; the first other result, success or failure, is the answer.
            val result = permissionUseCase.execute(param).first { it !is ResourceResult.Idle }
            val listener = synchronized(listeners) { listeners.remove(key) }
            // Null unless the result is a success with data. Example: camera granted and
            // microphone refused give a denied set holding only the microphone.
            val denied = (result as? ResourceResult.Success)?.data?.permissions?.filterValues { !it }?.keys
            when {
                // Uses the error's text when the result is an Error, else the result's own string.
                denied == null -> listener?.onFailed(FAILED, (result as? ResourceResult.Error)?.error ?: result.toString())
                denied.isEmpty() -> listener?.onSuccess()
                else -> listener?.onFailed(PackageManager.PERMISSION_DENIED, "Permission denied: ${denied.joinToString()}")
            }
            // Pops this screen when it was pushed, else finishes the activity opened for it.
            if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack() else activity?.finish()
        }
    }

    companion object {
        private const val REQUEST_KEY = "request_key"
        private const val PERMISSIONS_KEY = "permissions"

        /** The code of a request that could not be asked at all. */
        const val FAILED = -2

        /**
         * The listeners of the requests not answered yet, by the key each request carries.
         */
        private val listeners = HashMap<String, RequestPermissionListener>()

        /**
         * Asks [permissions] in the SDK's activity, started from [context]; [listener] hears
         * success when all are granted, else the denied ones.
         */
        fun request(context: Context, permissions: ArrayList<String>, listener: RequestPermissionListener) {
            val key = UUID.randomUUID().toString()
            synchronized(listeners) { listeners[key] = listener }
            val arguments = bundleOf(REQUEST_KEY to key, PERMISSIONS_KEY to permissions)
            context.startActivity(MainActivity.createIntent(context, PermissionFragment::class.java, arguments))
        }
    }
}

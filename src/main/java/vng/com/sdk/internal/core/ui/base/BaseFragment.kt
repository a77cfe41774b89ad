/*
 * Carries each SDK screen from attach to view teardown in a fixed order. It injects from the host
 * activity's component on attach and creates the view model on create. Once the view exists it
 * builds the binding and fills the buttons, and on resume it reports the toolbar. The binding
 * exists only while the view does, and openFragment hands navigation to the host.
 */
package vng.com.sdk.internal.core.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import javax.inject.Inject
import vng.com.sdk.internal.AppViewModelFactory
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.SavedStateModule

/**
 * Base of the SDK's screens. It must be shown in a [BaseActivity]: on attach it is injected from
 * the activity's graph, with its own lifecycle, saved state and arguments; its view model then
 * starts from the arguments.
 */
abstract class BaseFragment<B : ViewBinding, VM : BaseViewModel> : Fragment() {

    abstract val viewModelClass: Class<VM>

    /**
     * The toolbar title of this screen; -1 for none.
     */
    abstract val titleRes: Int

    /**
     * By default the toolbar is shown; screens override this to hide it.
     */
    open fun getIsShowToolbar(): Boolean = true

    abstract fun createBinding(inflater: LayoutInflater): B

    abstract fun injectDependencies(injectionComponent: InjectionComponent)

    /**
     * Fills the screen's buttons once its view exists.
     */
    open fun populateButtons() {
    }

    @Inject
    lateinit var viewModelFactory: AppViewModelFactory

    /**
     * Null once detached, or when the host is not a BaseActivity.
     */
    val baseActivity: BaseActivity<*, *>?
        get() = activity as? BaseActivity<*, *>

    lateinit var viewModel: VM
        private set

    private var _binding: B? = null

    /**
     * Exists from onCreateView to onDestroyView.
     */
    val binding: B
        get() = _binding ?: throw IllegalStateException("${javaClass.simpleName} has no view")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val host = baseActivity
            ?: throw IllegalStateException("${javaClass.simpleName} must be shown in a BaseActivity")
        // The fragment's own lifecycle and arguments go into the injector.
        injectDependencies(host.activityComponent.createInjector(SavedStateModule(lifecycle, this, arguments)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses viewModelFactory, which onAttach has already injected.
        viewModel = ViewModelProvider(this, viewModelFactory).get(viewModelClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding exists, so populateButtons can use it.
        populateButtons()
    }

    override fun onResume() {
        super.onResume()
        // Only a top-level screen sets the toolbar; a child screen lives inside one that did.
        if (parentFragment == null) {
            // Runs on every resume, so returning to a screen restores its title and toolbar
            // choice.
            baseActivity?.setToolbar(titleRes, getIsShowToolbar())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun openFragment(fragment: Fragment) {
        // Does nothing when the fragment is detached.
        baseActivity?.openFragment(fragment)
    }

    /**
     * Shows or hides this screen's view (a login screen hides itself while a login runs).
     */
    open fun setLoginViewVisible(visible: Boolean) {
        // Only the root view is hidden; the screen stays attached and keeps its state.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

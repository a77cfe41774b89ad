/*
 * Gives every SDK activity the same start-up order and a single way to show fragments. onCreate
 * builds the activity subcomponent from the app component and lets the subclass inject itself with
 * it. It then runs the platform onCreate, creates the view model with the injected factory and
 * sets the subclass's binding as the content. activityComponent stays available afterwards so
 * fragments and dialogs can build their own injectors.
 */
package vng.com.sdk.internal.core.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import javax.inject.Inject
import vng.com.sdk.internal.ActivityModule
import vng.com.sdk.internal.AppViewModelFactory
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.SavedStateModule
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.di.components.ActivitySubcomponent

/**
 * Base of the SDK's activities: builds the activity graph, injects the activity, creates its view
 * model and shows its binding. Fragments and dialogs shown here take their injector from
 * [activityComponent], so it is built before super.onCreate restores them.
 */
abstract class BaseActivity<B : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    abstract val viewModelClass: Class<VM>

    /**
     * The view that [openFragment] puts fragments into.
     */
    abstract val fragmentContainerId: Int

    abstract fun createBinding(inflater: LayoutInflater): B

    abstract fun injectDependencies(injectionComponent: InjectionComponent)

    @Inject
    lateinit var viewModelFactory: AppViewModelFactory

    lateinit var activityComponent: ActivitySubcomponent
        private set

    lateinit var binding: B
        private set

    lateinit var viewModel: VM
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        activityComponent = PassManager.instance.getAppComponent().activitySubcomponentBuilder()
            .activity(this)
            .module(ActivityModule())
            .build()
        // The injector also receives the activity's lifecycle and launch extras through
        // SavedStateModule; injecting here sets viewModelFactory, which the view model line below
        // needs.
        injectDependencies(activityComponent.createInjector(SavedStateModule(lifecycle, this, intent?.extras)))
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same instance across configuration changes, so the factory
        // runs only for the first creation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(viewModelClass)
        binding = createBinding(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Shows [fragment] in the fragment container. The first fragment is not put on the back
     * stack, so going back from it closes the activity; later ones are.
     */
    open fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(fragmentContainerId, fragment, fragment.javaClass.name)
        // For example, opening A then B: A finds the container empty and is not stacked; B finds A
        // and goes on the back stack under B's class name, so back returns to A.
        if (supportFragmentManager.findFragmentById(fragmentContainerId) != null) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        // commit is asynchronous, so two openFragment calls in a row both see the container as it
        // was before either ran.
        transaction.commit()
    }

    /**
     * Called by the shown fragment with its title (-1 for none) and whether it wants the toolbar;
     * activities without a toolbar ignore it.
     */
    open fun setToolbar(titleRes: Int, isShow: Boolean) {
    }
}

/*
 * Gives SDK dialogs the same injection and view-model setup as BaseFragment, plus helpers that
 * style text and buttons from their arguments. onAttach finds the hosting BaseActivity and injects
 * through its activity component. onCreate then sets cancelability and builds the view model. The
 * binding exists only between onCreateView and onDestroyView.
 */
package vng.com.sdk.internal.core.ui.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.io.Serializable
import javax.inject.Inject
import vng.com.sdk.internal.AppViewModelFactory
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.SavedStateModule
import vng.com.sdk.internal.core.helper.extensions.logException

/**
 * Base of the SDK's dialogs. Like [BaseFragment] it must be shown in a [BaseActivity], which
 * injects it; its arguments come from a [Builder].
 */
abstract class BaseDialog<B : ViewBinding, VM : BaseViewModel> : DialogFragment() {

    /**
     * Makes the dialog's arguments; subclasses add their own entries to the base bundle.
     */
    open class Builder {
        /**
         * The base bundle is empty; subclass builders add to it.
         */
        open fun build(): Bundle = Bundle()
    }

    /**
     * Text for a label of the dialog (its title or its checkbox).
     */
    data class CheckboxTextConfig(val text: String) : Serializable

    /**
     * Label and colours ("#rrggbb") of a dialog button; null keeps the layout's own.
     */
    data class DialogButton(
        val text: String? = null,
        val textColor: String? = null,
        val backgroundColor: String? = null
    ) : Serializable

    /**
     * Called once per view, in onCreateView.
     */
    abstract fun inflateBinding(inflater: LayoutInflater): B

    /**
     * The view model class of this dialog.
     */
    abstract fun getBindingClass(): Class<VM>

    /**
     * Whether back or a touch outside may close the dialog.
     */
    abstract fun canDismiss(): Boolean

    abstract fun injectDependencies(injectionComponent: InjectionComponent)

    /**
     * Set by injectDependencies in onAttach, before onCreate reads it.
     */
    @Inject
    lateinit var viewModelFactory: AppViewModelFactory

    lateinit var viewModel: VM
        private set

    /**
     * Null outside the view's lifetime, so the dialog holds no view after it is destroyed.
     */
    private var _binding: B? = null

    /**
     * Exists from onCreateView to onDestroyView.
     */
    val binding: B
        get() = _binding ?: throw IllegalStateException("${javaClass.simpleName} has no view")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails at attach time instead of failing later on a missing injection.
        val host = activity as? BaseActivity<*, *>
            ?: throw IllegalStateException("${javaClass.simpleName} must be shown in a BaseActivity")
        // The injector receives the dialog's own lifecycle and its arguments, so its
        // SavedStateHandle starts from what the Builder put there.
        injectDependencies(host.activityComponent.createInjector(SavedStateModule(lifecycle, this, arguments)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation; false keeps back presses and outside touches from closing the
        // dialog.
        isCancelable = canDismiss()
        // Scoped to this dialog, so the view model survives recreation together with the dialog.
        viewModel = ViewModelProvider(this, viewModelFactory).get(getBindingClass())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = inflateBinding(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so that binding throws instead of touching a destroyed view.
        _binding = null
    }

    /**
     * Puts the config's text in [textView]; without a config the layout's text stays.
     */
    fun setup(textView: TextView, config: CheckboxTextConfig?) {
        if (config != null) {
            textView.text = config.text
        }
    }

    fun Button.setup(button: DialogButton) {
        // A null text keeps the button's current label.
        button.text?.let { text = it }
        // For example, a textColor of "#zz0000" throws; the error is logged and the background is
        // not set either, since both share this try, but the label set above stays.
        try {
            button.textColor?.let { setTextColor(Color.parseColor(it)) }
            button.backgroundColor?.let { setBackgroundColor(Color.parseColor(it)) }
        } catch (e: IllegalArgumentException) {
            e.logException()
        }
    }
}

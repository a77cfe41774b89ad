/*
 * Fragment with no logic of its own: it inflates the content layout into a binding, and takes its
 * view model type and its injection from BaseUiComponent and the injection component.
 */
package vng.com.sdk.internal

import android.view.LayoutInflater
import android.widget.FrameLayout
import vng.com.sdk.R
import vng.com.sdk.internal.core.ui.base.BaseFragment

/**
 * The SDK's default screen: an empty content area under the toolbar, shown for a login channel
 * that has no screen of its own on this platform; the toolbar's back button leaves it.
 */
class DefaultFragment : BaseFragment<ContentViewBinding, BaseUiComponent>() {

    override val viewModelClass = BaseUiComponent::class.java

    override val titleRes: Int = -1

    override fun createBinding(inflater: LayoutInflater): ContentViewBinding {
        // With no parent and attachToRoot false, the layout's root view is returned, and the cast
        // below fails if that root is not a FrameLayout.
        val view = inflater.inflate(R.layout.sdk_fragment_content, null, false)
            ?: throw NullPointerException("rootView")
        return ContentViewBinding(view as FrameLayout)
    }

    /**
     * Injection goes through the component's overload for this fragment type.
     */
    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }
}

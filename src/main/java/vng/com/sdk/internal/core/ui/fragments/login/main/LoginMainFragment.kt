/*
 * Builds the main login screen as rows of login buttons inside a LinearLayout root. createBinding
 * inflates that root, and populateButtons first runs the base version. It then turns each group in
 * viewModel.buttonGroups into one horizontal row of equally weighted buttons, appends the rows to
 * contentLayout and makes it visible. A button click passes that button's login type to the parent
 * LoginFragment's onLoginTypeSelected, so the parent decides what happens next.
 */
package vng.com.sdk.internal.core.ui.fragments.login.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import vng.com.sdk.R
import vng.com.sdk.internal.DimenUtils
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.LinearLayoutBinding
import vng.com.sdk.internal.LoginButtonsViewModel
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.widgets.ILoginButton

class LoginMainFragment : BaseFragment<LinearLayoutBinding, LoginButtonsViewModel>() {

    override val viewModelClass = LoginButtonsViewModel::class.java

    override val titleRes: Int = -1

    override fun getIsShowToolbar(): Boolean {
        return false
    }

    override fun createBinding(inflater: LayoutInflater): LinearLayoutBinding {
        // Inflated without a parent, so layout params declared on the XML root are not applied;
        // the root must be a LinearLayout or the cast below throws ClassCastException.
        val view = inflater.inflate(R.layout.sdk_fragment_main_login, null, false)
            ?: throw NullPointerException("rootView")
        val layout = view as LinearLayout
        return LinearLayoutBinding(layout, layout)
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun populateButtons() {
        super.populateButtons()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Without an activity no rows are built and contentLayout keeps its earlier visibility.
        val activity = baseActivity ?: return
        for (buttonGroup in viewModel.buttonGroups) {
            val mainLayout = LinearLayout(activity)
            mainLayout.orientation = LinearLayout.HORIZONTAL

            for (index in buttonGroup.indices) {
                val buttonData = buttonGroup[index]
                // Width MATCH_PARENT with weight 1 makes the buttons in a row share its width
                // equally, at a fixed height of 40dp.
                val layoutParams1 = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dpToPx(40),
                    1.0f
                )
                var margin = DimenUtils.dpToPx(4)
                layoutParams1.setMargins(0, margin, 0, margin)

                // A lone button gets only 4dp top and bottom. In a row, the first button gets a
                // 4dp right margin, the last a 4dp left margin and middle ones none. So two
                // buttons sit 8dp apart, while three have 4dp gaps.
                if (buttonGroup.size > 1) {
                    if (index == 0) {
                        layoutParams1.setMargins(0, margin, margin, margin)
                    } else if (index == buttonGroup.size - 1) {
                        layoutParams1.setMargins(margin, margin, 0, margin)
                    } else {
                        layoutParams1.setMargins(0, margin, 0, margin)
                    }
                }

                val loginType = buttonData.loginType
                // UNKNOWN entries and a null from createButton are skipped, leaving fewer buttons
                // in the row; the rest widen because of the weight.
                val button: ILoginButton? = if (loginType != LoginType.UNKNOWN) {
                    buttonData.loginButtonMode.createButton(
                        activity,
                        loginType = buttonData.loginType
                    )
                } else null

                if (button != null) {
                    mainLayout.addView(button, layoutParams1)
                    button.setLoginButtonMode(buttonData.loginButtonMode)
                    // Captures this entry's loginType; if the parent fragment is not a
                    // LoginFragment the click does nothing.
                    button.setOnSingleClickListener {
                        (this.getParentFragment() as? LoginFragment)?.onLoginTypeSelected(
                            loginType
                        )
                    }
                }
            }
            // Each group becomes one full-width row appended after any views already in
            // contentLayout.
            binding.contentLayout.addView(mainLayout, params)
        }
        binding.contentLayout.visibility = View.VISIBLE
    }
}

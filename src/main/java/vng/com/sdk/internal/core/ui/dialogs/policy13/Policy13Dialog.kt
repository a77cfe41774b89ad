/*
 * Shows a consent notice. The builder packs an optional checkbox label and a list of policy links
 * into the dialog's argument Bundle, and onViewCreated reads them back under the same keys. The
 * confirm button starts disabled and follows the checkbox. Each button posts its result key
 * through parentFragmentManager before dismissing. Link titles become underlined spans that open
 * their URL in a Custom Tab.
 */
package vng.com.sdk.internal.core.ui.dialogs.policy13

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.viewbinding.ViewBindings
import vng.com.sdk.R
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.Policy13Binding
import vng.com.sdk.internal.Policy13ViewModel
import vng.com.sdk.internal.core.data.models.PolicyLink
import vng.com.sdk.internal.core.helper.extensions.logException
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.helper.extensions.toLocalizedString
import vng.com.sdk.internal.core.helper.spannableStringUtil.SpannableBuilder
import vng.com.sdk.internal.core.helper.spannableStringUtil.SpannableLinkItem
import vng.com.sdk.internal.core.helper.spannableStringUtil.SpannableStringUtils
import vng.com.sdk.internal.core.ui.base.BaseDialog
import vng.com.sdk.internal.core.ui.views.SDKLayoutBackground

/**
 * Dialog that back or a touch outside cannot dismiss, only its buttons, and whose confirm button
 * is enabled only while the checkbox is checked.
 */
class Policy13Dialog : BaseDialog<Policy13Binding, Policy13ViewModel>() {

    companion object {
        /** The fragment result set when the consent is given. */
        const val ACCEPTED_KEY = "policy13_accepted"

        /** The fragment result set when the consent is declined. */
        const val DECLINED_KEY = "policy13_declined"
    }

    /**
     * Collects the dialog's settings before it is shown; build() merges them into the Bundle
     * produced by the base Builder.
     */
    class Policy13DialogBuilder() : Builder() {
        private var checkboxText: CheckboxTextConfig? = null
        /**
         * Calls to addLinks append in order, so repeated calls accumulate and duplicates are kept.
         */
        private var links: ArrayList<PolicyLink> = arrayListOf()

        fun addLinks(link: List<PolicyLink>): Policy13DialogBuilder {
            this.links.addAll(link)
            return this
        }

        fun setCheckboxText(checkboxTextConfig: CheckboxTextConfig): Policy13DialogBuilder {
            checkboxText = checkboxTextConfig
            return this
        }

        /**
         * The keys written here must match the ones onViewCreated reads, or the value is silently
         * treated as absent.
         */
        override fun build(): Bundle = super.build().apply {
            // The key is written only if setCheckboxText was called; otherwise the read returns
            // null and that null is passed on to setup.
            checkboxText?.let { putSerializable("checkbox", it) }
            // The list is always stored, even when empty; an empty list makes setupLinkText leave
            // the text view untouched.
            putSerializable("spannable_string_utils", links)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the fields are not filled and the checkbox listener is never attached,
        // though both click handlers below are still set.
        arguments?.let {
            setup(binding.layoutBackground.binding.tvTitle, it.getSerializable("title") as? CheckboxTextConfig ?: CheckboxTextConfig(R.string.notice.toLocalizedString()))
            setup(binding.checkbox, it.getSerializable("checkbox") as? CheckboxTextConfig)
            // A missing or wrongly typed value becomes an empty list through the safe cast and
            // orEmpty.
            setupLinkText(view.context, binding.linkContent, (it.getSerializable("spannable_string_utils") as? List<PolicyLink>).orEmpty())

            val buttonLists = it.getSerializable("buttons") as? ArrayList<DialogButton>
            // Only the first configured button is applied, and only to the confirm button; any
            // further entries are ignored.
            if (buttonLists?.isNotEmpty() == true) {
                binding.btnOK.setup(buttonLists[0])
            }
            // Disabling before the listener is attached makes the button start disabled until the
            // user checks the box.
            setButtonEnabled(false)
            setupCheckboxListener()
        }
        // Consent given: kept and reported by the view model, then the screen that asked goes on.
        binding.btnOK.setOnSingleClickListener {
            viewModel.accept()
            parentFragmentManager.setFragmentResult(ACCEPTED_KEY, Bundle())
            dismiss()
        }
        // Consent declined: nothing is kept or reported, and the screen that asked decides.
        view.findViewById<View>(R.id.btnDeny)?.setOnSingleClickListener {
            parentFragmentManager.setFragmentResult(DECLINED_KEY, Bundle())
            dismiss()
        }
    }

    // Inflates the layout and fails with the id of the first required child view that is missing
    override fun inflateBinding(inflater: LayoutInflater): Policy13Binding {
        val view = layoutInflater.inflate(R.layout.sdk_vn_p13, null, false)
        // id always holds the view being checked, so the exception at the end names it; for
        // example, if btnOK is absent, id is still R.id.btnOK when the throw is reached.
        var id = R.id.btnDeny
        if (ViewBindings.findChildViewById<Button>(view, id) != null) {
            id = R.id.btnOK
            val btnOK = ViewBindings.findChildViewById<Button>(view, id)
            if (btnOK != null) {
                id = R.id.checkbox
                val checkbox = ViewBindings.findChildViewById<CheckBox>(view, id)
                if (checkbox != null) {
                    id = R.id.footer
                    if (ViewBindings.findChildViewById<LinearLayout>(view, id) != null) {
                        id = R.id.linkContent
                        val linkContent = ViewBindings.findChildViewById<TextView>(view, id)
                        if (linkContent != null) {
                            id = R.id.scrollView1
                            if (ViewBindings.findChildViewById<ScrollView>(view, id) != null) {
                                val root = view as SDKLayoutBackground
                                return Policy13Binding(root, btnOK, checkbox, linkContent, root)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null; getResourceName turns the id
        // into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun getBindingClass(): Class<Policy13ViewModel> = Policy13ViewModel::class.java

    override fun canDismiss(): Boolean = false

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    private fun setupLinkText(context: Context, textView: TextView, links: List<PolicyLink>) {
        if (links.isNotEmpty()) {
            // Each title is followed by a newline and the titles are joined with no separator, so
            // titles "A" and "B" give "A\nB\n" as the first span.
            val linkTitlesText = links.joinToString(separator = "") { it.title + "\n" }
            val linksStringBuilder = SpannableStringUtils.create(context, SpannableLinkItem(SpannableBuilder.from(linkTitlesText)))
            // After that first span, each title is appended again in list order as its own
            // clickable span.
            for (policyLink in links) {
                linksStringBuilder.append(buildLinkSpan(policyLink))
            }
            textView.apply {
                // LinkMovementMethod is needed for the spans' click handlers to receive touches.
                movementMethod = LinkMovementMethod.getInstance()
                text = linksStringBuilder.build()
            }
        }
    }

    private fun buildLinkSpan(link: PolicyLink): SpannableLinkItem {
        return SpannableLinkItem(SpannableBuilder.from(link.title.toString()).underline(true).setClickListener(object : SpannableStringUtils.SpannableClickListener {
            override fun onClick(text: String) {
                try {
                    // If the fragment is no longer attached, context is null and the click does
                    // nothing.
                    CustomTabsIntent.Builder().build().launchUrl(context ?: return, Uri.parse(link.url))
                } catch (e: Exception) {
                    e.logException()
                }
            }
        }))
    }

    private fun setButtonEnabled(isEnable: Boolean) {
        binding.btnOK.apply {
            isEnabled = isEnable
            // 77 out of 255 is about 30% opacity, which marks the disabled state visually
            // alongside isEnabled.
            background.alpha = if (isEnable) 255 else 77
        }
    }

    /**
     * Each check change updates the button, so unchecking the box disables it again.
     */
    private fun setupCheckboxListener() {
        binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
            setButtonEnabled(isChecked)
        }
    }
}

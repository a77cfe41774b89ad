/*
 * Opening and answering a page are split over two lifetimes. show registers a ShowPageCallback in
 * a static map under a random key and starts MainActivity with the URL and the key. The fragment
 * removes the callback by that key when the page closes. Since report removes the callback before
 * calling it, the system back, a load error and the final destruction can each try to report, but
 * only the first reaches the listener.
 */
package vng.com.sdk.internal.core.ui.fragments.web

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import java.util.UUID
import vng.com.sdk.R
import vng.com.sdk.core.interfaces.ShowPageListener
import vng.com.sdk.internal.BaseUiComponent
import vng.com.sdk.internal.ContentViewBinding
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.PopupData
import vng.com.sdk.internal.ShowPageCallback
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.ui.activities.main.MainActivity
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.views.CustomWebView

/**
 * A web page in the SDK's activity: the page of the "url" argument in a CustomWebView under the
 * toolbar. Leaving it (the toolbar's back button or the system back) closes it, and a page that
 * cannot load closes with the error; either way the page's ShowPageCallback hears it once.
 */
class WebPageFragment : BaseFragment<ContentViewBinding, BaseUiComponent>() {

    override val viewModelClass = BaseUiComponent::class.java

    override val titleRes: Int = -1

    override fun createBinding(inflater: LayoutInflater): ContentViewBinding {
        val view = inflater.inflate(R.layout.sdk_fragment_content, null, false)
            ?: throw NullPointerException("rootView")
        return ContentViewBinding(view as FrameLayout)
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page is reported closed first; back then goes on as it would without the page.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                report(null)
                // Disabled before back is dispatched again, or this callback would take that back
                // too and loop.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = CustomWebView(requireContext())
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a main-frame failure closes the page; errors of images, scripts or other
                // sub-requests are ignored.
                if (request.isForMainFrame) close(error.description?.toString() ?: "The page could not be loaded")
            }
        }
        binding.root.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // show never starts the page without a non-blank URL; a missing argument loads an empty
        // URL.
        webView.loadUrl(requireArguments().getString(URL_KEY).orEmpty())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reported only when the fragment leaves for good, not when it is destroyed to be
        // recreated, such as on rotation.
        if (isRemoving || activity?.isFinishing == true) report(null)
    }

    private fun close(error: String) {
        report(error)
        // Pops this page when it was pushed, else finishes the activity opened for it.
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack() else activity?.finish()
    }

    private fun report(error: String?) {
        val key = arguments?.getString(PAGE_KEY) ?: return
        // The callback is taken out under the lock and called outside it; a null error tells the
        // listener the page closed without failing.
        synchronized(callbacks) { callbacks.remove(key) }?.handleResult(PassManager.instance.context, PopupData<Any>(error = error))
    }

    companion object {
        private const val URL_KEY = "url"
        private const val PAGE_KEY = "page_key"

        /**
         * The callbacks of the pages not closed yet, by the key each page carries.
         */
        private val callbacks = HashMap<String, ShowPageCallback>()

        /**
         * Opens [url] in the SDK's activity, started from [context]; [listener] hears when the page
         * is closed or fails. A page without a URL fails at once.
         */
        fun show(context: Context, url: String?, listener: ShowPageListener) {
            // Made before the URL check so a blank URL still answers the listener; in that case it
            // is never stored in the map.
            val callback = ShowPageCallback(UUID.randomUUID().toString()).apply { setListener(listener) }
            if (url.isNullOrBlank()) {
                callback.handleResult(context, PopupData<Any>(error = "The page has no URL"))
                return
            }
            synchronized(callbacks) { callbacks[callback.key] = callback }
            val arguments = bundleOf(URL_KEY to url, PAGE_KEY to callback.key)
            context.startActivity(MainActivity.createIntent(context, WebPageFragment::class.java, arguments))
        }
    }
}

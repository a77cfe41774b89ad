/*
 * A WebView that sets the locale manager's current locale on its context when constructed and
 * again right after each loadUrl call, with either overload, and makes itself focusable, including
 * in touch mode.
 */
package vng.com.sdk.internal.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import vng.com.sdk.internal.core.PassManager

internal class CustomWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    init {
        applyLocale()
    }

    private fun applyLocale() {
        PassManager.appComponent.getLocaleManager().setLocale(
            context, PassManager.appComponent.getLocaleManager().getLocale(context)
        )

        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // Runs after super.loadUrl, so the page request starts before the locale is set again.
        applyLocale()
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
        applyLocale()
    }
}

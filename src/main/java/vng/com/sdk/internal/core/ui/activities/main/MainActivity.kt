/*
 * Hosts the SDK's screens in one activity built on BaseActivity. onCreate and onNewIntent both
 * pass the intent first to handleRedirect, which forwards an ACTION_VIEW URI to the sign-in
 * library. They then pass it to showScreen, which instantiates the named fragment class and either
 * shows it as a dialog or opens it in the container. Only createIntent builds an intent that
 * showScreen accepts, because it adds a token that is random for each process. The back button,
 * toolbar and loading view are looked up by id in the root layout and skipped when absent.
 */
package vng.com.sdk.internal.core.ui.activities.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import vn.com.quadeno.gg.ggsigninsdk.GgSignInSDK
import vng.com.sdk.R
import vng.com.sdk.internal.BaseUiComponent
import vng.com.sdk.internal.ContainerViewBinding
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.ui.base.BaseActivity
import java.util.UUID

/**
 * The SDK's own activity. It shows the screen (a BaseFragment, or a BaseDialog over an empty
 * window) named by its "fragment_class_name" extra with the "fragment_arguments" bundle, a
 * toolbar the shown screen asks for, and a loading view while a login runs. It also takes the
 * sign-in library's redirect (gg-<appId>://...) and hands it to GgSignInSDK; opened for nothing
 * else, it closes again.
 */
class MainActivity : BaseActivity<ContainerViewBinding, BaseUiComponent>() {

    /**
     * BaseActivity creates this view model class through the injected factory.
     */
    override val viewModelClass = BaseUiComponent::class.java

    override val fragmentContainerId: Int = R.id.sdkFragmentContainer

    override fun createBinding(inflater: LayoutInflater): ContainerViewBinding {
        val view = inflater.inflate(R.layout.sdk_activity_main, null, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must be a FrameLayout; any other root type fails here with a
        // ClassCastException.
        return ContainerViewBinding(view as FrameLayout)
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        // Sets viewModelFactory and the other injected fields before BaseActivity uses them.
        injectionComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar's back button acts like the system back key.
        binding.root.findViewById<View>(R.id.sdkBtnBack)?.setOnSingleClickListener { onBackPressed() }
        // The redirect is handled before the screen check, even when the activity is restored.
        handleRedirect(intent)
        // A restored activity already has its screens back; a new one with no screen to show
        // was opened for a redirect (or for nothing) and is done.
        if (savedInstanceState == null && !showScreen(intent)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that getIntent returns the newest intent, not the one that first created the
        // activity.
        setIntent(intent)
        handleRedirect(intent)
        // The result is ignored here: an activity already showing something stays open even when
        // the new intent names no screen.
        showScreen(intent)
    }

    /**
     * Shows or hides the loading view over the screen.
     */
    fun showLoading(isShow: Boolean) {
        binding.root.findViewById<View>(R.id.sdkLoading)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun setToolbar(titleRes: Int, isShow: Boolean) {
        binding.root.findViewById<View>(R.id.sdkToolbar)?.visibility = if (isShow) View.VISIBLE else View.GONE
        // A titleRes of -1 clears the title instead of looking up a string.
        binding.root.findViewById<TextView>(R.id.sdkToolbarTitle)?.text = if (titleRes != -1) getString(titleRes) else ""
    }

    private fun handleRedirect(intent: Intent?) {
        val uri = intent?.data
        // Only VIEW intents with data count as redirects; the handled flag is only logged, so an
        // unrecognised URI is dropped without further action.
        if (intent?.action == Intent.ACTION_VIEW && uri != null) {
            val handled = GgSignInSDK.handleRedirect(uri)
            Logger2.logInfo(message = "MainActivity redirect $uri handled: $handled")
        }
    }

    private fun showScreen(intent: Intent?): Boolean {
        val className = intent?.getStringExtra(SdkKeys.FRAGMENT_CLASS_NAME_KEY) ?: return false
        // Intents made by createIntent in an earlier process, or by anything else, carry a
        // different token or none and are refused.
        if (intent.getStringExtra(SCREEN_TOKEN_KEY) != screenToken) return false
        // Built through the fragment manager's factory, the same way restored fragments are
        // created.
        val screen = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
        screen.arguments = intent.getBundleExtra(SdkKeys.FRAGMENT_ARGUMENTS_KEY)
        if (screen is DialogFragment) {
            // A dialog screen floats over the empty container, tagged with its class name.
            screen.show(supportFragmentManager, className)
        } else {
            // Other screens go into the container through BaseActivity, which puts every screen
            // after the first on the back stack.
            openFragment(screen)
        }
        return true
    }

    companion object {
        private const val SCREEN_TOKEN_KEY = "vng.com.sdk.internal.screen_token"
        /**
         * New on each process start, because companion properties are set when the class is first
         * loaded.
         */
        private val screenToken = UUID.randomUUID().toString()

        /**
         * The intent that opens [screen] (a fragment or dialog of the SDK) with [arguments].
         */
        @JvmStatic
        fun createIntent(context: Context, screen: Class<out Fragment>, arguments: Bundle? = null): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(SdkKeys.FRAGMENT_CLASS_NAME_KEY, screen.name)
                .putExtra(SdkKeys.FRAGMENT_ARGUMENTS_KEY, arguments)
                .putExtra(SCREEN_TOKEN_KEY, screenToken)
                .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
}

/*
 * start and onCreate meet through a static map. start stores the handler, its listener and the
 * action under a new int id, then opens MainActivity with only that id. onCreate removes the entry
 * and runs it. Because the entry is taken out, each request runs once, even if the screen is
 * recreated.
 */
package vng.com.sdk.internal.core.ui.fragments.social

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import vng.com.sdk.internal.SocialContract
import vng.com.sdk.internal.SocialListener2
import vng.com.sdk.internal.SocialResultListener
import vng.com.sdk.internal.core.ui.activities.main.MainActivity

/**
 * Runs one social action with a social handler inside the SDK's MainActivity, so the handler has
 * a FragmentActivity whatever the game's activity is (as LoginFragment does for a login). It has
 * no view; the activity closes once the handler has answered. The action and the handler stay in
 * memory under the request id of its arguments: a screen restored without them closes at once.
 */
class SocialFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent id reads as 0, which start never hands out since ids begin at 1, so such a
        // screen closes.
        val request = pending.remove(arguments?.getInt(KEY_REQUEST))
        if (request == null) {
            activity?.finish()
            return
        }
        (request.listener as? SocialResultListener<*>)?.onAnswered = { activity?.finish() }
        // The listener captured at start is set back on the handler before it runs.
        request.social.listener = request.listener
        request.social.performActionWithFragment(request.action, this)
    }

    private class Request(val social: SocialContract, val listener: SocialListener2?, val action: SocialAction)

    companion object {
        private const val KEY_REQUEST = "social_request"

        private val pending = ConcurrentHashMap<Int, Request>()

        private val ids = AtomicInteger()

        /**
         * Opens the SDK's MainActivity from [context] to run [action] with [social], which answers
         * the listener it was made with.
         */
        fun start(context: Context, social: SocialContract, action: SocialAction) {
            val id = ids.incrementAndGet()
            // The listener is read now, as the handler holds it when start is called.
            pending[id] = Request(social, social.listener, action)
            val arguments = Bundle().apply { putInt(KEY_REQUEST, id) }
            context.startActivity(MainActivity.createIntent(context, SocialFragment::class.java, arguments))
        }
    }
}

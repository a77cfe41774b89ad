/*
 * Base class for social-provider handlers. It sends a requested SocialAction to the matching
 * provider hook and records login-flow analytics. perform stores the action, the login mode and
 * the activity, and shows loading when the activity is a MainActivity. It then wraps the listener
 * in SocialCallbackAdapter so that callbacks hide that loading, and branches on the action. Login
 * first reads stored user info from userConfig: a stored user outside bind mode goes to
 * updateSession, while anything else starts a create-user flow and ends in onLoginFlowFinished.
 * The injected lateinit fields must be set before perform runs, or the first access throws.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.AccountBindMode
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.AnalyticsEvents.Flow2
import vng.com.sdk.internal.AnalyticsEvents.TrackingStatus
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.LoginSession
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.SocialContract
import vng.com.sdk.internal.SocialListener2
import vng.com.sdk.internal.UserService
import vng.com.sdk.internal.core.analytic.CompositeTracking
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.data.models.Social
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.ui.activities.main.MainActivity
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginFragment
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

abstract class BaseSocialHandler(
    override var social: Social? = null,
    override var listener: SocialListener2? = null
) : SocialContract {
    /**
     * Shared session state: it supplies the login mode, receives the current Flow2 and builds the
     * tracking params used by every analytics call here.
     */
    @Inject
    lateinit var logFlowRUID: LoginSession

    @Inject
    lateinit var analytics: CompositeTracking

    @Inject
    lateinit var iPlatform: UserService

    @Inject
    lateinit var userConfig: Result2<SocialAccountStore>
    var socialAction: SocialAction = SocialAction.NOTHING
    /**
     * Set when the handler is built and reset whenever a create-user flow starts. trackStatus
     * sends it as start_timestamp, so statuses point to the start of the latest create flow.
     */
    private var startTimestamp: String = FlowExtensions.currentTimestamp()
    var loginMode: LoginMode = LoginMode.ShowLoginFormMode

    // When true, updateSession does not notify the listener
    open fun shouldSkipUpdate(): Boolean = false

    abstract fun getSocialType(): SocialType
    val loginType: LoginType
        get() = getSocialType().loginType
    abstract fun getTrackingInfo(): EventStep?
    abstract fun getSocialTracking(): EventStep?
    abstract fun getLoginStatus(): Pair<Boolean, String?>
    final override fun perform(
        socialAction: SocialAction,
        activity: FragmentActivity?
    ) {
        this.socialAction = socialAction
        // A session with no login mode falls back to ShowLoginFormMode.
        this.loginMode = logFlowRUID.loginMode ?: LoginMode.ShowLoginFormMode
        this.activity = activity
        val mainAct = activity as? MainActivity
        mainAct?.showLoading(true)
        // Wraps whatever listener is currently set. Provider callbacks pass through the adapter,
        // which hides loading and tracks some statuses before the original listener sees them.
        this.listener = SocialCallbackAdapter(activity, this, listener)
        when (socialAction) {
            is SocialAction.LOGIN -> {
                // Every branch except SIGN_OUT runs only when an activity is present; signOut
                // needs none.
                activity?.let { startLogIn(it) }
            }

            is SocialAction.GET_PROFILE -> {
                activity?.let { onGetProfile(it) }
            }

            is SocialAction.GET_FRIENDS -> {
                socialAction.getFriendsSocialType
                activity?.let { onGetFriends(it) }
            }

            is SocialAction.INVITE_FRIENDS -> {
                socialAction.inviteFriendsSocialType
                activity?.let { onInviteFriends(it) }
            }

            is SocialAction.SHARE_TO_SOCIAL -> {
                socialAction.shareType
                activity?.let { onShareToSocial(it) }
            }

            is SocialAction.SIGN_OUT -> {
                signOut()
            }

            else -> {}
        }
    }

    var activity: FragmentActivity? = null
    var fragment: Fragment? = null

    final override fun performActionWithFragment(
        socialAction: SocialAction,
        fragment: Fragment?
    ) {
        this.fragment = fragment
        // The activity is taken only from a fragment that is attached. A null or detached fragment
        // gives a null activity, so perform then runs only SIGN_OUT.
        val activity = fragment?.takeIf { it.isAdded }?.activity
        perform(socialAction, activity = activity)
    }

    abstract fun onUserInfoReceived(userInfo: UserInfo?)

    abstract fun isLoggedIn(): Boolean
    open fun onReset() {
    }

    open fun onGetProfile(activity: FragmentActivity) {}
    open fun onInviteFriends(activity: FragmentActivity) {}
    open fun onGetFriends(activity: FragmentActivity) {}
    open fun onShareToSocial(activity: FragmentActivity) {}
    /**
     * Does nothing when the subclass returns no tracking step. A message that is blank after
     * trimming, such as "  ", is left out instead of being sent as error_message.
     */
    internal fun trackStatus(status: TrackingStatus, message: String? = null) {
        val tracking = getTrackingInfo() ?: return
        val params =
            logFlowRUID.collectTrackingParams(loginType, tracking).apply {
                message?.takeIf { it.trim().isNotEmpty() }?.let {
                    put("error_message", it)
                }
                put("status", status.value)
                put("start_timestamp", startTimestamp)
            }
        analytics.logLoginFlowStep(loginType, tracking, params)
    }

    private fun startLogIn(activity: FragmentActivity) {
        // Kiểm tra nếu đã có user cho provider này
        FlowExtensions.collect(userConfig, CallbackWithScope(
            onSuccess = { cfg ->
                val info = cfg.getUserInfo(loginType)
                val isBind =
                    (logFlowRUID.loginMode as? LoginMode.QuickLogin)?.mode == AccountBindMode.BIND_ACCOUNT
                val handled = info?.takeIf { !isBind }?.let { u ->
                    logFlowRUID.flow = Flow2.UPDATE_USER
                    // updateSession returns Unit, so handled is non-null exactly when a stored
                    // user was reused.
                    updateSession(activity, u)
                }
                if (handled == null) {
                    Logger2.log(message = "startLogIn")
                    logFlowRUID.flow = Flow2.CREATE_USER
                    // Restarts the timestamp so later trackStatus calls report this login's start.
                    startTimestamp = FlowExtensions.currentTimestamp()
                    getSocialTracking()?.let { step ->
                        val trackingParams =
                            logFlowRUID.collectTrackingParams(loginType, step).apply {
                                put("timestamp", startTimestamp)
                            }
                        analytics.logLoginFlowStep(loginType, step, trackingParams)
                    }
                    // Shows the login view again only if the subclass reports that it is not
                    // logged in.
                    onLoginFlowFinished(activity)
                }
            })
        )
    }

    /**
     * Hands the stored user for this provider to onUserInfoReceived before clearing the platform.
     * The finally block reloads user info, so the store refreshes even when either step throws.
     */
    private fun signOut() {
        FlowExtensions.collect(userConfig, CallbackWithScope(
            onSuccess = { cfg ->
                try {
                    val u = cfg.getUserInfo(loginType)
                    onUserInfoReceived(u)
                    iPlatform.clear()
                } catch (e: Exception) {
                    FlowExtensions.logError(e)
                } finally {
                    FlowExtensions.update(userConfig) { it.loadUserInfo() }
                }
            }))
    }

    /**
     * Targets the fragment itself when it is a LoginFragment, otherwise its parent when that
     * parent is one. With no fragment, or any other parent, nothing changes.
     */
    private fun setLoginViewVisible(visible: Boolean) {
        val frag = fragment
        when (frag) {
            is LoginFragment -> frag.setLoginViewVisible(visible)
            else -> {
                val parent = frag?.parentFragment
                if (parent is LoginFragment) {
                    (parent as? BaseFragment<*, *>)?.setLoginViewVisible(visible)
                }
            }
        }
    }

    open fun onLoginFlowFinished(activity: FragmentActivity) {
        setLoginViewVisible(!isLoggedIn())
    }

    /**
     * Hides the login view and logs the user as JSON. It then notifies the listener with isUpdate
     * set to true, unless a subclass opts out through shouldSkipUpdate.
     */
    open fun updateSession(activity : FragmentActivity, userInfo: UserInfo) {
        setLoginViewVisible(false)
        Logger2.log(message = "update session ${GsonHolder.toJson2(userInfo)}")
        if (!shouldSkipUpdate()) {
            listener?.onUserInfoUpdated(userInfo, true)
        }
    }
}

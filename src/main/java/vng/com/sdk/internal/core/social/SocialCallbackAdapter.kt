/*
 * Wraps a SocialListener2 for one perform call. Every callback goes through
 * FlowExtensions.runOnMain, and a MainActivity gets its loading view hidden. A null or
 * non-MainActivity activity skips the loading change, and a null wrapped listener receives
 * nothing. Three callbacks also report a tracking status through the owning handler: profile info
 * as SUCCESS, unlink failure as CANCELED and refresh failure as FAILED. Several others call the
 * interface's default implementation before forwarding.
 */
package vng.com.sdk.internal.core.social

import androidx.fragment.app.FragmentActivity
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.AnalyticsEvents.TrackingStatus
import vng.com.sdk.internal.SocialListener2
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.ui.activities.main.MainActivity

// Forwards each callback on the main thread after hiding the loading view
class SocialCallbackAdapter(
    private val activity: FragmentActivity?,
    private val handler: BaseSocialHandler,
    private val listener: SocialListener2?
) : SocialListener2 {
    /**
     * SUCCESS is tracked only here; onSocialUserReceived forwards without tracking.
     */
    override fun onSocialUserInfo(userSocial: SocialUserInfo?) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            // Tracking runs before the listener, so it is logged even if the listener throws.
            handler.trackStatus(TrackingStatus.SUCCESS)
            listener?.onSocialUserInfo(userSocial)
        }
    }

    override fun onSocialUserReceived(userSocial: SocialUserInfo?) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            listener?.onSocialUserReceived(userSocial)
        }
    }

    override fun onCancelled(loginType: LoginType?, message: String?) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            listener?.onCancelled(loginType, message)
        }
    }

    override fun onSocialError(loginType: LoginType?, message: String?) {
        FlowExtensions.runOnMain {
            // Runs the interface's default onSocialError before the loading view is hidden and the
            // call is forwarded.
            super.onSocialError(loginType, message)
            (activity as? MainActivity)?.showLoading(false)
            listener?.onSocialError(loginType, message)
        }
    }

    override fun onRegisterFailed(loginType: LoginType?, message: String?) {
        FlowExtensions.runOnMain {
            super.onRegisterFailed(loginType, message)
            (activity as? MainActivity)?.showLoading(false)
            listener?.onRegisterFailed(loginType, message)
        }
    }

    override fun onUnlinkFailed(loginType: LoginType, message: String) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            // Unlink failure is recorded as CANCELED rather than FAILED. trackStatus drops the
            // message if it is blank.
            handler.trackStatus(TrackingStatus.CANCELED, message)
            listener?.onUnlinkFailed(loginType, message)
        }
    }

    override fun onRefreshFailed(loginType: LoginType, message: String) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            // Refresh failure is the only callback here that records FAILED, with its message
            // attached when not blank.
            handler.trackStatus(TrackingStatus.FAILED, message)
            listener?.onRefreshFailed(loginType, message)
        }
    }

    override fun onUserInfoUpdated(userInfo: UserInfo, isUpdate: Boolean) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            // BaseSocialHandler.updateSession reaches the caller through this method, still hiding
            // loading on the main thread.
            listener?.onUserInfoUpdated(userInfo, isUpdate)
        }
    }

    override fun onIdsReceived(result: MutableList<String>) {
        FlowExtensions.runOnMain {
            // The default implementation runs first, so any handling it does precedes the wrapped
            // listener.
            super.onIdsReceived(result)
            (activity as? MainActivity)?.showLoading(false)
            listener?.onIdsReceived(result)
        }
    }

    override fun onFriendIdsReceived(friendIDsList: MutableList<String>) {
        FlowExtensions.runOnMain {
            super.onFriendIdsReceived(friendIDsList)
            (activity as? MainActivity)?.showLoading(false)
            listener?.onFriendIdsReceived(friendIDsList)
        }
    }

    override fun onFriendsList(friendsList: List<SocialUserInfo>?) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            // A null friends list is forwarded unchanged.
            listener?.onFriendsList(friendsList)
        }
    }

    override fun onLogoutFailed(loginType: LoginType, message: String) {
        FlowExtensions.runOnMain {
            super.onLogoutFailed(loginType, message)
            (activity as? MainActivity)?.showLoading(false)
            listener?.onLogoutFailed(loginType, message)
        }
    }

    override fun onLoginFailed(loginType: LoginType?, message: String?) {
        FlowExtensions.runOnMain {
            (activity as? MainActivity)?.showLoading(false)
            listener?.onLoginFailed(loginType, message)
        }
    }

    override fun onResult(result: Any) {
        FlowExtensions.runOnMain {
            // Any result type is accepted and passed through without inspection after the default
            // runs.
            super.onResult(result)
            (activity as? MainActivity)?.showLoading(false)
            listener?.onResult(result)
        }
    }
}

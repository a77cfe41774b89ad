/*
 * Defines what a social component exposes: a listener, the current social data, and two ways to
 * run a social action. One is tied to an activity and one to a fragment. Both host arguments
 * default to null.
 */
package vng.com.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import vng.com.sdk.internal.core.data.models.Social
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

interface SocialContract {

    var listener: SocialListener2?

    var social: Social?

    fun perform(socialAction: SocialAction, activity: FragmentActivity? = null)

    /**
     * This is the fragment-based counterpart of perform, for actions that need a fragment rather
     * than an activity.
     */
    fun performActionWithFragment(socialAction: SocialAction, fragment: Fragment? = null)
}

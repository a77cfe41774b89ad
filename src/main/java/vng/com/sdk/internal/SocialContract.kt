package vng.com.sdk.internal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import vng.com.sdk.internal.core.data.models.Social
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

interface SocialContract {

    fun setState(state : SocialListener2)

    fun getState() : SocialListener2?

    fun setSocial(social: Social)

    fun getSocial() : Social

    fun startAction(action: SocialAction, activity: FragmentActivity? = null)

    fun startActionWithFragment(action: SocialAction, fragment: Fragment? = null)
}

/*
 * Lists the social operations a screen can be asked to perform, as a sealed set of Parcelable
 * cases that can travel through a Bundle or saved state. Cases that need input carry it as fields,
 * and the rest are singleton objects.
 */
package vng.com.sdk.internal.core.ui.fragments.social

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import vng.com.sdk.core.data.models.GetFriendsSocialType
import vng.com.sdk.core.data.models.InviteFriendsSocialType
import vng.com.sdk.core.data.models.ShareType
import vng.com.sdk.internal.core.data.models.LoginMode

sealed class SocialAction : Parcelable {
    @Parcelize
    data class LOGIN(val loginMode: LoginMode) : SocialAction()

    @Parcelize
    object GET_PROFILE : SocialAction()

    @Parcelize
    object SIGN_OUT : SocialAction()

    @Parcelize
    data class GET_FRIENDS(val getFriendsSocialType: GetFriendsSocialType) :
        SocialAction()

    @Parcelize
    object NOTHING : SocialAction()

    @Parcelize
    data class INVITE_FRIENDS(val inviteFriendsSocialType: InviteFriendsSocialType) :
        SocialAction()

    @Parcelize
    data class SHARE_TO_SOCIAL(val shareType: ShareType) : SocialAction()
}

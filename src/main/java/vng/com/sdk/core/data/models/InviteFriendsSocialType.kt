/*
 * Sealed and Parcelable so an invite request can be passed between screens in a Bundle. Facebook
 * is its only case, and friendType picks non-players or all friends.
 */
package vng.com.sdk.core.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import vng.com.sdk.core.enums.SocialFriendType

/**
 * Which network to send an invitation on, with its text and the friends it goes to.
 */
sealed class InviteFriendsSocialType : Parcelable {
    @Parcelize
    data class Facebook(val message: String, val friendType: SocialFriendType) : InviteFriendsSocialType()
}

/*
 * Sealed and Parcelable so a friend-list request can travel in a Bundle; Facebook is the only
 * network, paged by offset and count.
 */
package vng.com.sdk.core.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which network's friend list to fetch, and which page of it.
 */
sealed class GetFriendsSocialType : Parcelable {
    @Parcelize
    data class Facebook(val offset: Int, val count: Int) : GetFriendsSocialType()
}

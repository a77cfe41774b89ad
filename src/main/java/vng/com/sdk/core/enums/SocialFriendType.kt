/*
 * Picks an invitation's audience; it is carried inside InviteFriendsSocialType.Facebook.
 */
package vng.com.sdk.core.enums

/**
 * Who an invitation goes to: friends who do not play the game yet, or all friends.
 */
enum class SocialFriendType {
    APP_NON_USERS,
    ALL_USERS
}

/*
 * Enumerates the purposes of a quick login; the two SHOW_CHANNEL values differ only in who
 * displays the channel list.
 */
package vng.com.sdk.internal

/**
 * What a quick login (LoginMode.QuickLogin) is for: log in again, bind the guest account to a
 * channel, play as guest, show the channel list (to the game or inside the SDK), show the login
 * form, or switch account.
 */
enum class AccountBindMode {
    AUTO_LOGIN,
    BIND_ACCOUNT,
    PLAY_AS_GUEST,
    SHOW_CHANNEL,
    SHOW_CHANNEL_INTERNAL,
    SHOW_FORM,
    SWITCH_ACCOUNT
}

/*
 * Room callbacks echo the roomId, so a caller can tell which join or quit finished.
 */
package vng.com.sdk.core.interfaces

/** Results of the voice-chat room calls; code 0 is success, anything else the voice service's error. */
interface VoiceChatNotify {
    fun onJoinRoom(code: Int, roomId: String)

    fun onQuitRoom(code: Int, roomId: String)
}

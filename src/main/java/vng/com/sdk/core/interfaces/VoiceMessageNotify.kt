/*
 * Voice-message callbacks echo the file path and, for transfers, the file id, so each result can
 * be matched to the request that started it. onApplyMessageKey carries only its code.
 */
package vng.com.sdk.core.interfaces

/** Results of the voice-message calls; code 0 is success, anything else the voice service's error. */
interface VoiceMessageNotify {
    fun onApplyMessageKey(code: Int)

    fun onUploadFile(code: Int, filePath: String, fileId: String)

    fun onDownloadFile(code: Int, filePath: String, fileId: String)

    fun onPlayFile(code: Int, filePath: String)
}

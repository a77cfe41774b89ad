/*
 * Gson maps "free" and "private" to these constants; any other string reads as null.
 */
package vng.com.sdk.internal

import com.google.gson.annotations.SerializedName

/**
 * The translation service the Bootstrap `translate.type` names: the free web service
 * (FreeTranslateRequest) or the SDK's private one.
 */
enum class TranslateType {
    @SerializedName("free")
    FREE,

    @SerializedName("private")
    PRIVATE
}

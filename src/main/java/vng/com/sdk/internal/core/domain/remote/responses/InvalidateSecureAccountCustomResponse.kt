/*
 * Reads an answer whose data field is itself JSON text. Each use of envelope parses that text
 * again with Gson.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.SecureAccountEnvelope

/**
 * Like the secure-account answer, "data" is JSON text of its own; the invalidation succeeded when
 * that text's returnCode is positive, and its message is the result.
 */
data class InvalidateSecureAccountCustomResponse(
    @SerializedName("data")
    private val data: String? = null
) : BaseResponse<String>() {

    private val envelope: SecureAccountEnvelope?
        get() = data?.let { GsonHolder.fromJson(it, SecureAccountEnvelope::class.java) }

    /**
     * A missing data string or a missing returnCode counts as -1. Success therefore needs a code
     * of 1 or more, and a code of zero fails.
     */
    override fun isSuccess(): Boolean = (envelope?.returnCode ?: -1) > 0

    override fun getData(): String = envelope?.message.orEmpty()
}

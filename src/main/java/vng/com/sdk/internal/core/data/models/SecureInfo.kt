package vng.com.sdk.internal.core.data.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import vng.com.sdk.internal.SecureInputType

/**
 * What the secure-account screen offers: the session the secure request runs in, and the
 * channels the account can be secured with.
 */
@Parcelize
class SecureInfo(
    @SerializedName("secureSessionID") var secureSessionId: String = "",
    @SerializedName("channels") var channels: List<SecureInputType> = emptyList()
) : Parcelable

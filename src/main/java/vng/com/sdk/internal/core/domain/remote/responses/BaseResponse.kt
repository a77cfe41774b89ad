/*
 * Wraps a server reply's return code and message so callers can test for success, pull a typed
 * payload or turn a failure into an ApiError. Subclasses are expected to override getData, because
 * the base version throws. isSuccess treats any positive code as success. The default -1000 with
 * an empty message marks a reply that carried neither field, and getError reports that case as a
 * client error. Parcelling writes only the code and message, and createFromParcel always rebuilds
 * a plain BaseResponse.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.security.GeneralSecurityException
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.ErrorArgs
import vng.com.sdk.internal.ErrorCategory
import vng.com.sdk.internal.ErrorCode
import vng.com.sdk.internal.ErrorCode2
import vng.com.sdk.internal.PassException

/**
 * Base response model
 *
 */

open class BaseResponse<T>(
    @SerializedName(value = "returnCode", alternate = ["flag"])
    var returnCode: Int = -1000,
    @SerializedName(value = "message", alternate = ["returnMessage"])
    override var message: String = ""
) : ApiResponse<T>, Parcelable {

    override val code: Int
        get() = returnCode

    /**
     * Zero and negative codes count as failure: a code of 1 succeeds, while 0 and -1000 do not.
     */
    override fun isSuccess(): Boolean = returnCode > 0

    @Throws(GeneralSecurityException::class)
    override fun getData(): T? {
        throw PassException.create(ErrorCode.NOT_ALLOW_PARSE, "Please implement getData() in $this")
    }

    override fun getError(): ApiError {
        return when {
            // This branch must stay before the next one, since -1000 is also negative. Both
            // branches use the same network error code but produce different ApiError kinds.
            returnCode == -1000 && message.isEmpty() -> ApiError.ClientError(
                ErrorCode2.NETWORK_ERROR_CODE.toError(ErrorArgs(source = ErrorCategory.ErrorSource.CLIENT))
            )
            returnCode < 0 && message.isEmpty() -> ApiError.GenericError(
                ErrorCode2.NETWORK_ERROR_CODE.toError(ErrorArgs(source = ErrorCategory.ErrorSource.CLIENT))
            )
            // A code of -5 with the message "expired" gives ServerError("expired", -5). Codes of
            // zero or above reach the else branch whatever the message.
            returnCode < 0 && message.isNotEmpty() -> ApiError.ServerError(message, returnCode)
            else -> ApiError.UndefinedError(
                ErrorCode2.NETWORK_ERROR_CODE.toError(ErrorArgs(source = ErrorCategory.ErrorSource.CLIENT))
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order (int, then string) must match the read order in createFromParcel.
        parcel.writeInt(returnCode)
        parcel.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseResponse<*>> = ParcelCreator()
    }

    class ParcelCreator :
        Parcelable.Creator<BaseResponse<*>> {
        override fun createFromParcel(parcel: Parcel): BaseResponse<*> {
            // Builds a base BaseResponse whatever subclass was written, so subclass fields do not
            // survive the round trip.
            return BaseResponse<Any?>(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BaseResponse<*>?> {
            return arrayOfNulls(size)
        }

    }
}

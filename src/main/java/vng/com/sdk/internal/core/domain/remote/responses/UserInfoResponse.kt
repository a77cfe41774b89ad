/*
 * Maps the reply's nested data object into the public UserInfo model. It is Parcelable through
 * only that nested object, which is written out and read back on its own.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.security.GeneralSecurityException
import vng.com.sdk.core.data.models.UserInfo

data class UserInfoResponse(
    @SerializedName("data")
    val data: UserDataResponse? = null
) : BaseResponse<UserInfo>() {

    @Throws(GeneralSecurityException::class)
    override fun getData(): UserInfo {
        // A null data object still yields a UserInfo. Its ids are null and both flags are true,
        // because showResetPassAfterLogin and isSecureAccountStatus fall back to true.
        return UserInfo(
            data?.getUserID(), socialId = data?.getSocialId(),
            sessionToken = data?.getSessionId(), sdkCountry = data?.getSdkCountry(),
            tokenLauncher = data?.getOauthCode(),
            email = data?.getAccountName(), // trả về ở trường accountName hihi
            showResetPassAfterLogin = data?.getExtInfo()?.isEnabled() ?: true,
            lsRegisterExtInfo = data?.getExtInfo()?.getRegisterExtInfoList(),
            isSecureAccountStatus = data?.isSecureAcnStatus() ?: true,
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only data goes into the parcel, so createFromParcel must read exactly one parcelable
        // back.
        parcel.writeParcelable(data, flags)
    }

    companion object CREATOR : Parcelable.Creator<UserInfoResponse> {
        override fun createFromParcel(parcel: Parcel): UserInfoResponse {
            // The class's own loader is passed so the nested UserDataResponse type can be resolved
            // while unparcelling.
            return UserInfoResponse(parcel.readParcelable(UserInfoResponse::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<UserInfoResponse?> {
            return arrayOfNulls(size)
        }
    }
}

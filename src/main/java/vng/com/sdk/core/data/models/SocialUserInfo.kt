/*
 * Carries a user's social-login profile, credentials and login type, and moves it across Android
 * parcels. writeToParcel writes the thirteen fields as strings in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order, so both methods must change
 * together. The enum loginType travels as its constant name.
 */
package vng.com.sdk.core.data.models

import android.os.Parcel
import android.os.Parcelable
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.core.data.models.ModelInfoImpl
import vng.com.sdk.internal.core.enums.LoginType

/**
 * Every field defaults to null except loginType, which defaults to LoginType.UNKNOWN.
 */
open class SocialUserInfo(
    @JvmField val userID: String? = null,
    val tokenForBusiness: String? = null,
    val userToken: String? = null,
    @JvmField val name: String? = null,
    @JvmField val email: String? = null,
    @JvmField val birthday: String? = null,
    @JvmField val gender: String? = null,
    @JvmField val avatarImageURL: String? = null,
    internal open val loginType: LoginType = LoginType.UNKNOWN,
    val password: String? = null,
    val confirmPassword: String? = null,
    val clientID: String? = null,
    val accessToken: String? = null
) : ModelInfoImpl() {

    companion object CREATOR : Parcelable.Creator<SocialUserInfo> {

        /**
         * Reads thirteen strings by position; the ninth must be the name of an existing LoginType
         * constant for valueOf to succeed.
         */
        override fun createFromParcel(parcel: Parcel): SocialUserInfo = SocialUserInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            LoginType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<SocialUserInfo?> = arrayOfNulls(size)
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userID)
        out.writeString(tokenForBusiness)
        out.writeString(userToken)
        out.writeString(name)
        out.writeString(email)
        out.writeString(birthday)
        out.writeString(gender)
        out.writeString(avatarImageURL)
        // Written as the constant name so createFromParcel can restore it with LoginType.valueOf.
        out.writeString(loginType.name)
        out.writeString(password)
        out.writeString(confirmPassword)
        out.writeString(clientID)
        out.writeString(accessToken)
    }

    // Converts to the legacy model through a JSON round trip.
    internal fun toOldSocialUserInfo(): vng.com.gtsdk.core.model.SocialUserInfo =
        GsonHolder.instance.fromJson(
            GsonHolder.instance.toJson(this),
            vng.com.gtsdk.core.model.SocialUserInfo::class.java
        )

}

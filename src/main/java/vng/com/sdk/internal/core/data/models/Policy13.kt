/*
 * Holds the policy prompt settings: whether to show it, its links, and the dialog and button
 * styles, parcelled in that field order. Links go as a count followed by one writeParcelable
 * record each. The three styles are read back with !!, so a null read throws instead of yielding
 * null.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Policy13: ModelInfoImpl{

    @SerializedName("show") var show: Boolean = false
    @SerializedName("links") var links: List<PolicyLink> = arrayListOf()
    /**
     * lateinit: reading any of these three before the constructor or Gson sets it throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("dialog") lateinit var dialog: DialogStyle
    @SerializedName("dialog_button_agree") lateinit var btnAgree: DialogButtonStyle
    @SerializedName("dialog_button_disagree") lateinit var btnDisagree: DialogButtonStyle

    constructor(
        show: Boolean = false,
        links: List<PolicyLink> = ArrayList(),
        dialog: DialogStyle,
        btnAgree: DialogButtonStyle,
        btnDisagree: DialogButtonStyle
    ){
        this.show = show
        this.links = links
        this.dialog = dialog
        this.btnAgree = btnAgree
        this.btnDisagree = btnDisagree
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (show) 1 else 0)
        dest.writeInt(links.size)
        for (parcelable in links) {
            dest.writeParcelable(parcelable, flags)
        }
        dest.writeParcelable(dialog, flags)
        dest.writeParcelable(btnAgree, flags)
        dest.writeParcelable(btnDisagree, flags)
    }

    companion object CREATOR : Parcelable.Creator<Policy13> {
        override fun createFromParcel(parcel: Parcel): Policy13 {
            // The link count is read first and mapped over 1..n, giving n reads; a count of 0
            // makes an empty range and an empty list.
            return Policy13(
                parcel.readInt() != 0,
                (1..parcel.readInt()).map { parcel.readParcelable<PolicyLink>(Policy13::class.java.classLoader) } as List<PolicyLink>,
                parcel.readParcelable<DialogStyle>(Policy13::class.java.classLoader)!!,
                parcel.readParcelable<DialogButtonStyle>(Policy13::class.java.classLoader)!!,
                parcel.readParcelable<DialogButtonStyle>(Policy13::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<Policy13?> {
            return arrayOfNulls(size)
        }
    }
}

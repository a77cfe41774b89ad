/*
 * Gives a dialog button's colours and label a Parcelable form: the three colours go to Style and
 * the label stays here, all written and read in one fixed order.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Colours and label of a dialog button (the policy dialog's agree and disagree buttons); a null
 * label keeps the button's own text.
 */
class DialogButtonStyle(
    backgroundColor: String = "#ffffff",
    textColor: String = "#000000",
    borderColor: String = "#ffffff",
    @SerializedName("text") var text: String? = null
) : Style(backgroundColor, textColor, borderColor) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundColor)
        parcel.writeString(textColor)
        parcel.writeString(borderColor)
        // The label goes last, after the three colours, matching the fourth read in
        // createFromParcel.
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<DialogButtonStyle> {
        override fun createFromParcel(parcel: Parcel): DialogButtonStyle {
            // A null colour read back gets the constructor's default, e.g. a missing text colour
            // becomes #000000, while the label may stay null.
            return DialogButtonStyle(
                parcel.readString() ?: "#ffffff",
                parcel.readString() ?: "#000000",
                parcel.readString() ?: "#ffffff",
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DialogButtonStyle?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Gives a dialog's three colours a Parcelable form, passing them to Style and writing and reading
 * them in one fixed order.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Colours of a dialog (the policy dialog's "dialog" section).
 */
class DialogStyle(
    backgroundColor: String = "#ffffff",
    textColor: String = "#000000",
    borderColor: String = "#ffffff"
) : Style(backgroundColor, textColor, borderColor) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundColor)
        parcel.writeString(textColor)
        parcel.writeString(borderColor)
    }

    companion object CREATOR : Parcelable.Creator<DialogStyle> {
        override fun createFromParcel(parcel: Parcel): DialogStyle {
            // Reads the colours back in write order, and any null gets the constructor's default,
            // so Style always receives a non-null string.
            return DialogStyle(
                parcel.readString() ?: "#ffffff",
                parcel.readString() ?: "#000000",
                parcel.readString() ?: "#ffffff"
            )
        }

        override fun newArray(size: Int): Array<DialogStyle?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries whether a notice should be shown and its text, parcelled as a 1/0 int followed by the
 * nullable string.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Notify: ModelInfoImpl {

    @SerializedName("show") var show: Boolean = false
    @SerializedName("notify") var notify: String? = null

    constructor() : super()
    constructor(show: Boolean, notify: String?) {
        this.show = show
        this.notify = notify
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Read back as readInt() != 0, so any nonzero value means true.
        parcel.writeInt(if (show) 1 else 0)
        // A null notify is written as null and read back as null.
        parcel.writeString(notify)
    }

    companion object CREATOR : Parcelable.Creator<Notify> {
        override fun createFromParcel(parcel: Parcel): Notify {
            return Notify(
                show = parcel.readInt() != 0,
                notify = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Notify?> {
            return arrayOfNulls(size)
        }
    }
}

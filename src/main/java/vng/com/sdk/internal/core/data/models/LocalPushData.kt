/*
 * One scheduled message: a timer value that defaults to -1 and nullable content, parceled as a
 * long then a string. LocalPush writes and reads these entries inline, so its list layout depends
 * on this field order.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LocalPushData(
  @SerializedName("timer")
  var timer: Long = -1,

  @SerializedName("content")
  var content: String? = null
) : ModelInfoImpl() {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(timer)
    parcel.writeString(content)
  }

  class LocalPushDataCreator : Parcelable.Creator<LocalPushData> {
    override fun createFromParcel(parcel: Parcel): LocalPushData {
      return LocalPushData(
        parcel.readLong(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<LocalPushData?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LocalPushData> = LocalPushDataCreator()
  }
}

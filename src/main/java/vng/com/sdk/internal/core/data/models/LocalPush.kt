/*
 * Holds an optional update time and an optional list of LocalPushData entries, and parcels both
 * with an int flag in front of each: 0 for null, 1 for present. A present list is written as its
 * size and then each entry in turn. createFromParcel reads the same sequence back and rebuilds the
 * entries through LocalPushData.CREATOR.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LocalPush(
  @SerializedName("update_time")
  var updateTime: Long? = null,

  @SerializedName("data")
  var data: MutableList<LocalPushData>? = null
) : ModelInfoImpl() {
  /**
   * Example: a null updateTime with two entries writes the ints 0, 1 and 2, followed by each
   * entry's long and string.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val updateTime = this.updateTime
    if (updateTime == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(updateTime)
    }
    val data = this.data
    if (data == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(data.size)
      data.forEach { it.writeToParcel(parcel, flags) }
    }
  }

  class LocalPushCreator : Parcelable.Creator<LocalPush> {
    override fun createFromParcel(parcel: Parcel): LocalPush {
      val updateTime: Long? = if (parcel.readInt() == 0) {
        null
      } else {
        parcel.readLong()
      }

      val data: MutableList<LocalPushData>? = if (parcel.readInt() == 0) {
        null
      } else {
        val size = parcel.readInt()
        ArrayList<LocalPushData>(size).apply {
          repeat(size) {
            this += LocalPushData.CREATOR.createFromParcel(parcel)
          }
        }
      }

      return LocalPush(
        updateTime,
        data
      )
    }

    override fun newArray(size: Int): Array<LocalPush?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LocalPush> = LocalPushCreator()
  }
}

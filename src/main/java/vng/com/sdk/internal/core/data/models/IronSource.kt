/*
 * Wraps one nullable key read from the JSON field appKey and implements Parcelable directly rather
 * than through ModelInfoImpl. The key is written as a single string, and a null written stays null
 * when read back.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class IronSource(
  @SerializedName("appKey")
  val appKey: String? = null
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(appKey)
  }

  class IronSourceCreator : Parcelable.Creator<IronSource> {
    override fun createFromParcel(parcel: Parcel): IronSource {
      return IronSource(parcel.readString())
    }

    override fun newArray(size: Int): Array<IronSource?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<IronSource> = IronSourceCreator()
  }
}

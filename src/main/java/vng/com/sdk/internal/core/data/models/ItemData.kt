/*
 * Describes one login entry: its LoginType, a position given by index and line, and a button mode.
 * These are parceled in the order type name, index, line, mode. As a data class, equality and copy
 * cover all four properties.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import vng.com.sdk.internal.GsonSkip
import vng.com.sdk.internal.core.enums.LoginType

data class ItemData(
  @SerializedName("name")
  var loginType: LoginType = LoginType.UNKNOWN,

  @SerializedName("index")
  var index: Int = 1,

  @SerializedName("line")
  var line: Int = 1,

  @SerializedName("mode")
  @GsonSkip
  var loginButtonMode: LoginButtonMode = LoginButtonMode.LONG
) : ModelInfoImpl() {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(loginType.name)
    parcel.writeInt(index)
    parcel.writeInt(line)
    parcel.writeParcelable(loginButtonMode, flags)
  }

  class ItemDataCreator : Parcelable.Creator<ItemData> {
    override fun createFromParcel(parcel: Parcel): ItemData {
      // valueOf throws if the stored name matches no LoginType, and !! throws on a null string. A
      // null mode falls back to LONG, which matches the constructor default.
      return ItemData(
        LoginType.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable<LoginButtonMode>(ItemData::class.java.classLoader) ?: LoginButtonMode.LONG
      )
    }

    override fun newArray(size: Int): Array<ItemData?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ItemData> = ItemDataCreator()
  }
}

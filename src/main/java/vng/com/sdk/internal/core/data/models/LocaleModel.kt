/*
 * Pairs a full and a short locale name and parcels them as two strings; a null read becomes an
 * empty string.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable

class LocaleModel(
  val fullName: String = "",
  val shortName: String = ""
) : ModelInfoImpl() {
  /**
   * Compares fullName only, ignoring case and shortName, so "English" equals "english". A null or
   * any object that is not a LocaleModel gives false.
   */
  override fun equals(other: Any?): Boolean {
    val model = other as? LocaleModel
    return model?.fullName.equals(fullName, true)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(fullName)
    parcel.writeString(shortName)
  }

  class LocaleModelCreator : Parcelable.Creator<LocaleModel> {
    override fun createFromParcel(parcel: Parcel): LocaleModel {
      return LocaleModel(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
      )
    }

    override fun newArray(size: Int): Array<LocaleModel?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LocaleModel> = LocaleModelCreator()
  }
}

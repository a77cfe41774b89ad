/*
 * Base for the data models: toJson renders the whole object through the shared GsonHolder
 * instance, and the parcel form is a single marker int that createFromParcel reads and drops.
 * Subclasses override writeToParcel and supply their own CREATOR.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import vng.com.sdk.internal.AnalyticsEvents
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.GsonSkip
import vng.com.sdk.internal.JsonConvertible

open class ModelInfoImpl : JsonConvertible, Parcelable {

    /**
     * Never written to the parcel, so an instance rebuilt by createFromParcel starts again at
     * LOCAL.
     */
    @GsonSkip
    internal var source: AnalyticsEvents.Origin = AnalyticsEvents.Origin.LOCAL

    override fun toJson(): String {
        return GsonHolder.instance.toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ModelInfoImpl> {
        override fun createFromParcel(parcel: Parcel): ModelInfoImpl {
            val model = ModelInfoImpl()
            parcel.readInt()
            return model
        }

        override fun newArray(size: Int): Array<ModelInfoImpl?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds ping-related values, an id, a name, a period and three packet or ping counts, filled by
 * Gson from the snake_case keys or rebuilt from a Parcel. writeToParcel writes the six fields in
 * declaration order, and createFromParcel passes the reads positionally to the full constructor,
 * so both sides must stay in step.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PingInfo :
    ModelInfoImpl {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("period")
    var period: Long = 0

    @SerializedName("packet_size")
    var packetSize: Int = 0

    @SerializedName("packet")
    var packet: Int = 0

    @SerializedName("ping")
    var ping: Int = 0

    constructor() : super()

    constructor(
        id: Int = 0,
        name: String?,
        period: Long = 0,
        packetSize: Int,
        packet: Int,
        ping: Int
    ) {
        this.id = id
        this.name = name
        this.period = period
        this.packetSize = packetSize
        this.packet = packet
        this.ping = ping
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        // period is the only Long, written and read with the long calls; using an int call on
        // either side would misalign every field after it.
        parcel.writeLong(period)
        parcel.writeInt(packetSize)
        parcel.writeInt(packet)
        parcel.writeInt(ping)
    }

    companion object CREATOR : Parcelable.Creator<PingInfo> {
        override fun createFromParcel(parcel: Parcel): PingInfo {
            return PingInfo(
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PingInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the parsed result of a ping as text fields plus an alive flag and a list of times, filled
 * by Gson from the named keys or rebuilt from a Parcel. The no-argument constructor leaves every
 * text field at "unknown" and times empty, while the full constructor stores whatever it is given,
 * nulls included. createFromParcel feeds its reads positionally to the full constructor in the
 * same order writeToParcel writes them.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PingParserInfo :
    ModelInfoImpl {

    //get host
    @SerializedName("host")
    var host: String? = "unknown"

    //get numeric host
    @SerializedName("numeric_host")
    var numericHost: String? = "unknown"

    //get alive
    @SerializedName("alive")
    var alive: Boolean = false

    //get output
    @SerializedName("output")
    var output: String? = "unknown"

    //get time
    @SerializedName("time")
    var time: String? = "unknown"

    //get times
    @SerializedName("times")
    var times: ArrayList<String>? = arrayListOf()

    //get round trip time min
    @SerializedName("min")
    var min: String? = "unknown"

    //get round trip time max
    @SerializedName("max")
    var max: String? = "unknown"

    //get round trip time avg
    @SerializedName("avg")
    var avg: String? = "unknown"

    //get standard deviation
    @SerializedName("stddev")
    var stddev: String? = "unknown"

    //get packet loss
    @SerializedName("packetLoss")
    var packetLoss: String? = "unknown"

    /**
     * Gson can build the object through this constructor, so keys absent from the JSON keep their
     * "unknown" or empty defaults.
     */
    constructor() : super()

    constructor(
        host: String?,
        numericHost: String?,
        alive: Boolean,
        output: String?,
        time: String?,
        times: ArrayList<String>?,
        min: String?,
        max: String?,
        avg: String?,
        stddev: String?,
        packetLoss: String?
    ) {
        this.host = host
        this.numericHost = numericHost
        this.alive = alive
        this.output = output
        this.time = time
        this.times = times
        this.min = min
        this.max = max
        this.avg = avg
        this.stddev = stddev
        this.packetLoss = packetLoss
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(host)
        dest.writeString(numericHost)
        // alive travels as an int and comes back as true for any nonzero value.
        dest.writeInt(if (alive) 1 else 0)
        dest.writeString(output)
        dest.writeString(time)
        // writeStringList writes -1 for a null list and createStringArrayList returns null for it,
        // so a null times survives the round trip; an empty list comes back empty.
        dest.writeStringList(times)
        dest.writeString(min)
        dest.writeString(max)
        dest.writeString(avg)
        dest.writeString(stddev)
        dest.writeString(packetLoss)
    }

    companion object CREATOR : Parcelable.Creator<PingParserInfo> {
        override fun createFromParcel(parcel: Parcel): PingParserInfo {
            return PingParserInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PingParserInfo?> {
            return arrayOfNulls(size)
        }
    }
}

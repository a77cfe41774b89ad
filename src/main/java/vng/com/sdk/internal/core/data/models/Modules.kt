/*
 * Groups the optional per-module settings, which Gson fills from the keys named in SerializedName,
 * and moves them across a Parcel by hand. writeToParcel and createFromParcel must walk the seven
 * fields in the same order. Each field starts with a presence int, 0 for null and 1 otherwise,
 * followed by the value itself. The two maps also carry their size, then each entry as its enum
 * constant name followed by the value.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.SdkType

class Modules(
    @SerializedName("aiHelp") val aiHelp: AiHelp? = null,
    @SerializedName("payment") val payment: Payment? = null,
    @SerializedName("social") val social: HashMap<SocialType, Social>? = null,
    @SerializedName("socket") val socket: HashMap<SdkType, Socket>? = null,
    @SerializedName("voice") val voice: Voice? = null,
    @SerializedName("ironSource") val ironSource: IronSource? = null,
    @SerializedName("thinkingData") val thinkingData: ThinkingData? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null module is just a 0; a present one is 1 followed by the module's own fields, which
        // the matching creator reads straight after the flag.
        aiHelp.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        payment.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        social.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Example: a map with two entries writes 1, 2, then name and value twice; an empty
                // map writes 1, 0 and comes back as an empty map, not null. The key is written as
                // its constant name, so the reading side needs an enum constant with exactly that
                // name.
                parcel.writeInt(it.size)
                it.entries.forEach { (key, value) ->
                    parcel.writeString(key.name)
                    value.writeToParcel(parcel, flags)
                }
            }
        }
        socket.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.entries.forEach { (key, value) ->
                    parcel.writeString(key.name)
                    value.writeToParcel(parcel, flags)
                }
            }
        }
        voice.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        ironSource.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        thinkingData.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Modules> {
        override fun createFromParcel(parcel: Parcel): Modules {
            // Each readInt below consumes the presence flag written for the same field; skipping
            // or reordering one shifts every later read onto the wrong data.
            return Modules(
                aiHelp = parcel.readInt().let {
                    if (it == 0) null else AiHelp.createFromParcel(parcel)
                },
                payment = parcel.readInt().let {
                    if (it == 0) null else Payment.createFromParcel(parcel)
                },
                social = parcel.readInt().let {
                    if (it == 0) null
                    else {
                        val size = parcel.readInt()
                        hashMapOf<SocialType, Social>().apply {
                            for (i in 0 until size) {
                                // valueOf throws IllegalArgumentException when the name matches no
                                // SocialType constant, and the !! throws if the string read is
                                // null.
                                val type = SocialType.valueOf(parcel.readString()!!)
                                val social = Social.createFromParcel(parcel)
                                put(type, social)
                            }
                        }
                    }
                },
                socket = parcel.readInt().let {
                    if (it == 0) null
                    else {
                        val size = parcel.readInt()
                        hashMapOf<SdkType, Socket>().apply {
                            for (i in 0 until size) {
                                val type = SdkType.valueOf(parcel.readString()!!)
                                // parcelableCreator looks up the Parcelable.Creator of Socket;
                                // Voice and ThinkingData are read the same way further down, while
                                // AiHelp, Payment, Social and IronSource go through their
                                // companion creators directly.
                                val socket = parcelableCreator<Socket>().createFromParcel(parcel)
                                put(type, socket)
                            }
                        }
                    }
                },
                voice = parcel.readInt().let {
                    if (it == 0) null else parcelableCreator<Voice>().createFromParcel(parcel)
                },
                ironSource = parcel.readInt().let {
                    if (it == 0) null else IronSource.CREATOR.createFromParcel(parcel)
                },
                thinkingData = parcel.readInt().let {
                    if (it == 0) null else parcelableCreator<ThinkingData>().createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<Modules?> {
            return arrayOfNulls(size)
        }
    }
}

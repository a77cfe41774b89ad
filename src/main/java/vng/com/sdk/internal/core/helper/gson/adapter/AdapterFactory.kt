/*
 * A Gson factory that wraps the regular adapter of ModelInfoImpl and its subclasses and sets the
 * source after each read. For all other types it returns no adapter, so Gson falls through to its
 * usual choice.
 */
package vng.com.sdk.internal.core.helper.gson.adapter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import vng.com.sdk.internal.AnalyticsEvents
import vng.com.sdk.internal.core.data.models.ModelInfoImpl

/**
 * Marks every [ModelInfoImpl] read from JSON as [AnalyticsEvents.Origin.REMOTE]; models built in
 * code keep their LOCAL source. Writing is left to Gson's own adapter.
 */
internal class AdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!ModelInfoImpl::class.java.isAssignableFrom(type.rawType)) return null
        // getDelegateAdapter skips this factory, so the delegate is the next adapter in line
        // rather than this wrapper, which would otherwise call itself forever.
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegate.write(out, value)
            }

            override fun read(reader: JsonReader): T {
                val model = delegate.read(reader)
                (model as? ModelInfoImpl)?.source = AnalyticsEvents.Origin.REMOTE
                return model
            }
        }
    }
}

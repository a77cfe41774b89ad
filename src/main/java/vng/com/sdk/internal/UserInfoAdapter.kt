/*
 * Gson adapter for UserInfo that hands every non-null value to a private Gson built with the SDK's
 * own adapters and adds its own LoginType reader. A JSON null reads as no user and is never passed
 * to the delegate.
 */
package vng.com.sdk.internal

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.gson.adapter.AdapterFactory

/**
 * Reads and writes a [UserInfo] field by field like GsonHolder does, except that its login type is
 * read in any form a stored user may have it in (JSON name, constant or display name, number)
 * and a missing, null or unknown one reads as LoginType.UNKNOWN instead of null.
 */
internal class UserInfoAdapter : TypeAdapter<UserInfo?>() {

    /**
     * Created on first read or write, then reused by this adapter instance for every later call.
     */
    private val delegate: TypeAdapter<UserInfo> by lazy {
        GsonBuilder()
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanAdapter())
            .registerTypeAdapter(String::class.java, StringAdapter())
            .registerTypeAdapter(LoginType::class.java, LoginTypeAdapter())
            .registerTypeAdapterFactory(AdapterFactory())
            .setExclusionStrategies(GsonSkipStrategy())
            .create()
            .getAdapter(UserInfo::class.java)
    }

    override fun write(out: JsonWriter, value: UserInfo?) {
        if (value == null) out.nullValue() else delegate.write(out, value)
    }

    override fun read(reader: JsonReader): UserInfo? {
        // The null token is consumed so the reader moves past it before returning.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return delegate.read(reader)
    }

    private class LoginTypeAdapter : TypeAdapter<LoginType>() {
        override fun write(out: JsonWriter, value: LoginType?) {
            if (value == null) out.nullValue() else out.value(jsonName(value))
        }

        override fun read(reader: JsonReader): LoginType {
            return when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    LoginType.UNKNOWN
                }
                // A numeric login type is looked up by its number through fromValue.
                JsonToken.NUMBER -> LoginType.fromValue(reader.nextInt())
                JsonToken.STRING -> {
                    val text = reader.nextString()
                    // Tried in order: the constant's @SerializedName value (its name when it has
                    // none), then fromValue's string lookup, then UNKNOWN. So text equal to a
                    // constant's JSON name returns that constant at the first step.
                    LoginType.values().firstOrNull { jsonName(it) == text } ?: LoginType.fromValue(text) ?: LoginType.UNKNOWN
                }
                else -> {
                    // Objects, arrays and booleans are skipped whole, so the reader stays in step
                    // with the rest of the user object.
                    reader.skipValue()
                    LoginType.UNKNOWN
                }
            }
        }

        /**
         * Finds the constant's field by reflection; Kotlin enum constants are static fields under
         * their own names.
         */
        private fun jsonName(type: LoginType): String =
            LoginType::class.java.getField(type.name).getAnnotation(SerializedName::class.java)?.value ?: type.name
    }
}

/*
 * Gson adapter that turns any JSON value into a String and writes strings back as JSON strings.
 */
package vng.com.sdk.internal

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads any JSON value into a String field: numbers and booleans as their text, an object or an
 * array as its JSON text (some responses carry a payload either as an object or as a JSON string),
 * null as null.
 */
internal class StringAdapter : TypeAdapter<String?>() {

    /**
     * Reading and then writing changes a value's JSON type: the number 12 reads as "12" and is
     * written back as the JSON string "12".
     */
    override fun write(out: JsonWriter, value: String?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            // parseReader consumes the whole object or array and toString writes it compactly, so
            // {"a": 1} becomes the text {"a":1}.
            JsonToken.BEGIN_OBJECT, JsonToken.BEGIN_ARRAY -> JsonParser.parseReader(reader).toString()
            else -> reader.nextString()
        }
    }
}

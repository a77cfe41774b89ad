/*
 * Gson adapter that maps loose boolean forms onto Boolean: read branches on the type of the next
 * token, and strings go through parseText.
 */
package vng.com.sdk.internal

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a boolean however the servers send it: true/false, a number (non-zero is true) or a text
 * ("true", "yes" or a non-zero number is true, anything else false). Writes a JSON boolean.
 */
internal class BooleanAdapter : TypeAdapter<Boolean?>() {

    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // The number is read as text and then parsed, so 1, 2.5 or -1 give true, while 0 or
            // 0.0 give false.
            JsonToken.NUMBER -> reader.nextString().toDoubleOrNull()?.let { it != 0.0 } ?: false
            JsonToken.STRING -> parseText(reader.nextString())
            else -> {
                // Arrays and objects are skipped whole so the reader stays in step with the
                // stream, and they read as null.
                reader.skipValue()
                null
            }
        }
    }

    private fun parseText(text: String): Boolean {
        val value = text.trim()
        if (value.equals("true", true) || value.equals("yes", true)) return true
        // For example, " 1 " trims to 1 and gives true, while "no" or "0" give false.
        return value.toDoubleOrNull()?.let { it != 0.0 } ?: false
    }
}

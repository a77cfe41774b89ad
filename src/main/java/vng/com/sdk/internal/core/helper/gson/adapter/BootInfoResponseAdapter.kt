/*
 * Deserializes the Bootstrap response, both for Gson and directly for BootInfoAdapter. It first
 * picks the object that holds the sections, either the root or data. It then reads each section
 * through the context in its own try, and finally copies the status code and message from the
 * root. The companion helpers turn JSON stored inside strings back into JSON and coerce
 * primitives.
 */
package vng.com.sdk.internal.core.helper.gson.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.data.models.Appsflyer
import vng.com.sdk.internal.core.data.models.Bann
import vng.com.sdk.internal.core.data.models.LocalPush
import vng.com.sdk.internal.core.data.models.LoginChannel
import vng.com.sdk.internal.core.data.models.Notify
import vng.com.sdk.internal.core.data.models.Policy13
import vng.com.sdk.internal.core.data.models.Translate
import vng.com.sdk.internal.core.domain.remote.responses.BootInfoResponse

/**
 * Reads the Bootstrap answer section by section, so one section in an unexpected form (an empty
 * string, a list, a JSON text inside a string) costs only that section, which is left null, not
 * the whole configuration. The sections may sit at the top level or inside `data`.
 */
internal class BootInfoResponseAdapter : JsonDeserializer<BootInfoResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BootInfoResponse {
        // An answer that is not an object (an array, a primitive or null) becomes an empty object,
        // so every section reads as null and secureAccountStatus as 0 instead of failing.
        val root = unwrap(json)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val data = unwrap(root.get("data"))?.takeIf { it.isJsonObject }?.asJsonObject
        // data is used only when the root has none of the section keys. For example,
        // {"bann":{…},"data":{…}} reads from the root, while {"returnCode":0,"data":{…}} reads
        // from data.
        val sections = if (data != null && SECTIONS.none { root.has(it) }) data else root

        return BootInfoResponse(
            bann = section(sections, "bann", Bann::class.java, context),
            notify = section(sections, "notify", Notify::class.java, context),
            localPush = section(sections, "local_push", LocalPush::class.java, context),
            loginChannel = section(sections, "login_channel", LoginChannel::class.java, context),
            appsflyer = section(sections, "appsflyer", Appsflyer::class.java, context),
            translate = section(sections, "translate", Translate::class.java, context),
            policy13 = section(sections, "vn_policy_13", Policy13::class.java, context),
            secureAccountStatus = number(sections.get("secure_account_status")) ?: 0
        ).apply {
            // returnCode and message always come from the root, even when the sections came from
            // data. returnCode is preferred over flag, and message over returnMessage. When
            // neither key is present, the response keeps its own defaults.
            number(root.get("returnCode") ?: root.get("flag"))?.let { returnCode = it }
            text(root.get("message") ?: root.get("returnMessage"))?.let { message = it }
        }
    }

    private fun <T> section(sections: JsonObject, name: String, type: Class<T>, context: JsonDeserializationContext): T? {
        val element = unwrap(sections.get(name)) ?: return null
        // A primitive left after unwrapping (a number, "" or a plain string) cannot be a section,
        // so it is dropped without a log entry.
        if (element.isJsonPrimitive) return null
        return try {
            context.deserialize<T>(element, type)
        } catch (e: RuntimeException) {
            Logger2.w(message = "Bootstrap section $name skipped: ${e.message}")
            null
        }
    }

    companion object {
        private val SECTIONS = listOf(
            "bann", "notify", "local_push", "login_channel", "appsflyer", "translate", "vn_policy_13",
            "secure_account_status"
        )

        /** Null for a missing or JSON null element; a string holding JSON becomes that JSON. */
        fun unwrap(element: JsonElement?): JsonElement? {
            if (element == null || element.isJsonNull) return null
            // Only string primitives that start with { or [ after trimming are parsed. Strings
            // like "abc" or "" come back as given, and text that fails to parse stays the original
            // string element.
            if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
                val text = element.asString.trim()
                if (text.startsWith("{") || text.startsWith("[")) {
                    return try {
                        JsonParser.parseString(text)
                    } catch (e: RuntimeException) {
                        element
                    }
                }
            }
            return element
        }

        fun number(element: JsonElement?): Int? {
            if (element == null || !element.isJsonPrimitive) return null
            return try {
                // asInt fails on strings like "3.7" or "x". The fallback parses the text as a
                // double and truncates it, so "3.7" gives 3 and "x" gives null.
                element.asInt
            } catch (e: RuntimeException) {
                element.asString.toDoubleOrNull()?.toInt()
            }
        }

        fun text(element: JsonElement?): String? {
            if (element == null || !element.isJsonPrimitive) return null
            // Numbers and booleans come back as their text; for example, 0 gives "0".
            return element.asString
        }
    }
}

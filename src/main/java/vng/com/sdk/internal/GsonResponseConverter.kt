package vng.com.sdk.internal

import com.google.gson.TypeAdapter

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * Parses the body with the given adapter; falls back to the raw body string when parsing fails.
 */
internal class GsonResponseConverter(private val adapter: TypeAdapter<*>): Converter<ResponseBody, Any> {

    /**
     * The body is read once with string(), so it cannot be read again after this call.
     */
    override fun convert(value: ResponseBody): Any {
        val response = value.string()
        var responseObject: Any = response
        try {
            // A null parse result becomes "", and a parse exception keeps the raw string. The
            // caller therefore gets the adapter's type, a String, or "".
            responseObject = adapter.fromJson(response) ?: ""
        } catch (e: Exception) {
        } finally {
            // The body is closed on every path, including after a parse failure.
            value.close()
        }
        return responseObject
    }
}

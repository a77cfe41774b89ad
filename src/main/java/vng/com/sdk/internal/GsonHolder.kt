/*
 * Builds one shared Gson with custom adapters for booleans, strings, UserInfo and boot info, plus
 * an adapter factory and a skip strategy, and exposes it through a getter, a property and typed
 * helpers. Every helper wraps any exception thrown by Gson in a PassException with
 * ErrorCode.GSON_PARSE, so callers only handle one error type. JsonHelper is an alias for this
 * same object.
 */
package vng.com.sdk.internal

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Reader
import java.lang.reflect.Type
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.domain.remote.responses.BootInfoResponse
import vng.com.sdk.internal.core.helper.gson.adapter.AdapterFactory
import vng.com.sdk.internal.core.helper.gson.adapter.BootInfoAdapter
import vng.com.sdk.internal.core.helper.gson.adapter.BootInfoResponseAdapter

internal object GsonHolder {
    /**
     * Built once, on first use of the object; Gson instances are thread-safe, so all callers share
     * this one.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanAdapter())
        .registerTypeAdapter(Boolean::class.javaObjectType, BooleanAdapter())
        .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanAdapter())
        .registerTypeAdapter(String::class.java, StringAdapter())
        .registerTypeAdapter(UserInfo::class.java, UserInfoAdapter())
        .registerTypeAdapter(BootInfoResponse::class.java, BootInfoResponseAdapter())
        .registerTypeAdapter(BootInfo::class.java, BootInfoAdapter())
        .registerTypeAdapterFactory(AdapterFactory())
        .setExclusionStrategies(GsonSkipStrategy())
        .create()

    fun getGson(): Gson {
        return gson
    }

    /** The shared Gson itself, for callers that use Gson's own API. */
    val instance: Gson
        get() = gson

    fun <T> toJson2(src: T): String {
        try {
            return getGson().toJson(src)
        } catch (e: Exception) {
            throw PassException.factory.create(
                ErrorCode.GSON_PARSE,
                cause = e
            )
        }
    }

    /**
     * A null raw string makes Gson return null instead of throwing, and that null passes through
     * because T is unbounded.
     */
    fun <T> fromJson3(raw: String?, classOfT: Class<T>): T {
        try {
            return getGson().fromJson(raw, classOfT)
        } catch (e: Exception) {
            throw PassException.factory.create(
                ErrorCode.GSON_PARSE,
                cause = e
            )
        }
    }

    /**
     * Delegates to fromJson3, so its errors are wrapped in the same way.
     */
    fun <T> fromJson(json: String?, classOfT: Class<T>): T = fromJson3(json, classOfT)

    /**
     * Type-based variant for generic targets, such as a List of a model, which a Class token
     * cannot express.
     */
    fun <T> fromJson2(json: String?, typeOfT: Type): T? {
        try {
            return getGson().fromJson(json, typeOfT)
        } catch (e: Exception) {
            throw PassException.factory.create(
                ErrorCode.GSON_PARSE,
                cause = e
            )
        }
    }

    /**
     * Reads from a Reader; the caller owns the reader and must close it, since Gson does not.
     */
    fun <T> fromJson5(json: Reader, classOfT: Class<T>): T {
        try {
            return getGson().fromJson(json, classOfT)
        } catch (e: Exception) {
            throw PassException.factory.create(
                ErrorCode.GSON_PARSE,
                cause = e
            )
        }
    }

    fun <T> fromJson4(json: Reader, typeOfT: Type): T? {
        try {
            return getGson().fromJson(json, typeOfT)
        } catch (e: Exception) {
            throw PassException.factory.create(
                ErrorCode.GSON_PARSE,
                cause = e
            )
        }
    }
}

/** GsonHolder under the name the event-button parser uses. */
internal typealias JsonHelper = GsonHolder

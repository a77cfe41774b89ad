package vng.com.sdk.internal

/**
 * A request to a server: the parameters it sends, built by [buildParams] once and then kept in
 * [data], so the values sent (a timestamp and the signature over it) stay the same however often
 * they are read.
 */
abstract class ApiRequest<out P> {
    /**
     * Builds the parameters this request sends; null when it has none.
     */
    abstract fun buildParams(): P?

    val data: P? by lazy { buildParams() }

    /**
     * The parameters; a request without any gives an empty map (every request whose parameters
     * can be missing sends a map).
     */
    @Suppress("UNCHECKED_CAST")
    fun getDataOrDefault(): P = data ?: (hashMapOf<String, Any?>() as P)

    /**
     * Names the kind of request; requests of one kind share a key.
     */
    fun getKey(): String = javaClass.name

    /**
     * Same kind of request with the same parameters.
     */
    open fun isSameAs(other: BaseParams<*>): Boolean = other.getKey() == getKey() && other.data == data
}

/**
 * The request base under the name the config and params requests use.
 */
typealias BaseParams<T> = ApiRequest<T>

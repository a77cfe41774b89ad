/*
 * Sealed hierarchy sorting failed remote calls into four kinds, each holding a message string; the
 * toString overrides print a short kind tag before the fields.
 */
package vng.com.sdk.internal.core.domain.remote.responses

sealed class ApiError(
    internal open val value: String,
    internal open val errorCode: Int? = null
) {

    internal data class UndefinedError(override val value: String) : ApiError(value) {
        override fun toString(): String = "UNDEFINED(value=$value)"
    }

    internal data class GenericError(override val value: String) : ApiError(value) {
        override fun toString(): String = "GENERIC(value=$value)"
    }

    /**
     * Only this kind passes errorCode to the base; the other three leave it at its default null.
     */
    internal data class ServerError(
        override val value: String,
        override val errorCode: Int?
    ) : ApiError(value, errorCode) {
        override fun toString(): String = "SERVER(value=$value, errorCode=$errorCode)"
    }

    internal data class ClientError(override val value: String) : ApiError(value) {
        override fun toString(): String = "CLIENT(value=$value)"
    }
}

/*
 * Result of a resource load: a success with code, optional message and data, three string-carrying
 * error kinds, or an idle, empty or cancel state; covariant T lets the Nothing-typed cases fit any
 * ResourceResult<T>.
 */
package vng.com.sdk.internal.core.domain.resources

sealed class ResourceResult<out T> {
    data class Success<T>(val code: Int, val message: String?, val data: T) : ResourceResult<T>()

    data class Error(val error : String) : ResourceResult<Nothing>()

    data class ErrorValidation(val error : String) : ResourceResult<Nothing>()

    data class ErrorClient(val error : String) : ResourceResult<Nothing>()
    object Idle : ResourceResult<Nothing>()
    object Empty : ResourceResult<Nothing>()
    data class Cancel(val message: String? = null) : ResourceResult<Nothing>()

}

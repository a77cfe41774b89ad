/*
 * Casts the result to Success and returns its data. Any other result gives null, and so does a
 * Success whose data is null.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Reads the payload of a result; only Success carries one.
 */
object ResultExtractor {
    fun <T> getData(result: ResourceResult<T>): T? = (result as? ResourceResult.Success<T>)?.data
}

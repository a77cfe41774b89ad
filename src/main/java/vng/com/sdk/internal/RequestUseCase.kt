/*
 * Contract for a call that takes RequestParams and returns an UpdateExtInfo result.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.resources.ResourceResult

abstract class RequestUseCase : BaseExecutor() {

    suspend abstract fun execute(
        request: RequestParams
    ): ResourceResult<UpdateExtInfo>
}

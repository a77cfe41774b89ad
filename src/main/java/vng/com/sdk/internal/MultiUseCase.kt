/*
 * Abstract use case that groups several use cases and hands them to BaseMultiUseCase.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

abstract class MultiUseCase(
    override vararg var usecases: BaseUseCase<*, *, *, *>
) : BaseMultiUseCase(*usecases)

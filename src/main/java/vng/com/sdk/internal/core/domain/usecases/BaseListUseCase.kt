package vng.com.sdk.internal.core.domain.usecases

import vng.com.sdk.internal.ApiRequest
import vng.com.sdk.internal.LifecycleRepository
import vng.com.sdk.internal.Mapper

/**
 * A use case whose result is a list of items.
 */
abstract class BaseListUseCase<O, P, R : ApiRequest<P>, I : Mapper<R>>(
    vararg repositories: LifecycleRepository
) : BaseUseCase<List<O>, P, R, I>(*repositories)

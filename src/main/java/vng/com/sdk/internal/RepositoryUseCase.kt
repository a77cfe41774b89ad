/*
 * Abstract secure-account use case built over any number of LifecycleRepository instances passed
 * as varargs.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

abstract class RepositoryUseCase(
    override vararg var repositories: LifecycleRepository
) : BaseUseCase<SecureAccountResult, HashMap<String, Any?>, BaseGameParam, SecureAccountRequest>(
    *repositories
)

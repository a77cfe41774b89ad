/*
 * Binds BaseUseCase to the guest-mapping types: a MappingGuest result, a HashMap of parameters,
 * MappingGuestRequest and MappingGuestUseCaseParam. The repositories are passed straight through.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.MappingGuest
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

internal abstract class GuestMappingUseCase(vararg override var repositories: LifecycleRepository) :
    BaseUseCase<
            MappingGuest,
            HashMap<String, Any?>,
            MappingGuestRequest,
            MappingGuestUseCaseParam>(*repositories)

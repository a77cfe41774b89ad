package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject

/**
 * Named only as an inject target of UseCaseSubcomponent; nothing in the SDK runs it.
 */
class PolicyUseCase @Inject constructor()

package vng.com.sdk.internal

import javax.inject.Inject

/**
 * Named only as an inject target of UseCaseSubcomponent; nothing in the SDK runs it.
 */
class FetchGameInfoUseCase @Inject constructor()

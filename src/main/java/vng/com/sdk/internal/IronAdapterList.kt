package vng.com.sdk.internal

import vng.com.sdk.core.data.models.IronAdapter

/**
 * Asks the ad use case to apply the game's per-network adapter settings.
 */
class IronAdapterList(val ironAdapters: List<IronAdapter>) : UseCaseRequest()

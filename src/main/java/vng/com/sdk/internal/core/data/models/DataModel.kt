package vng.com.sdk.internal.core.data.models

import javax.inject.Inject
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * The game's settings together with the holder of its stored accounts.
 */
class DataModel @Inject constructor(
    val gameInfo: GameInfo,
    val accountHolder: ResultHolder<SocialAccountStore>
)

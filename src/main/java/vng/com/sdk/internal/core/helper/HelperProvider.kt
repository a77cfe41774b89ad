/*
 * Its constructor injects the two holders from a freshly built use-case subcomponent, so
 * PassManager's app component must already exist.
 */
package vng.com.sdk.internal.core.helper

import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import javax.inject.Inject

/**
 * Hands the SDK's two holders (runtime config and account store) to code that is not built by the
 * graph; it fills itself from the use-case subcomponent when made.
 */
class HelperProvider {

    @Inject
    lateinit var helper: Result2<GameConfig>

    @Inject
    lateinit var socialAccountHelper: Result2<SocialAccountStore>

    init {
        // Each construction builds a new subcomponent to inject from.
        PassManager.getInstance().getAppComponent().useCaseSubcomponentBuilder().build().inject(this)
    }
}

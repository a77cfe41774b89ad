/*
 * Dagger subgraph with no modules of its own; its inject methods fill the @Inject members of the
 * PassCrashlyticsRegistrar and PassFirebaseCrashlytics objects from the parent graph's bindings.
 */
package vng.com.sdk.internal.core.di.components

import com.google.firebase.components.PassCrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.common.PassFirebaseCrashlytics
import dagger.Subcomponent

@Subcomponent
interface FirebaseSubcomponent {

    fun inject(passCrashlyticsRegistrar: PassCrashlyticsRegistrar)

    fun inject(passFirebaseCrashlytics : PassFirebaseCrashlytics)

    @Subcomponent.Builder
    interface FirebaseSubcomponentBuilder {
        fun build(): FirebaseSubcomponent
    }
}

/*
 * Dagger generates this subcomponent, and it is obtained through its builder. Calling inject on a
 * tracker fills that tracker's @Inject fields, and this must happen before those fields are read.
 */
package vng.com.sdk.internal.core.di.components

import dagger.Subcomponent
import vng.com.sdk.internal.core.helper.ActivityLifecycleTracker

/**
 * Fills ActivityLifecycleTracker's fields when it registers; no modules of its own, so all
 * bindings come from AppComponent.
 */
@Subcomponent
interface LifecycleSubcomponent {

	fun inject(tracker: ActivityLifecycleTracker)

	@Subcomponent.Builder
	interface LifecycleSubcomponentBuilder {
		fun build(): LifecycleSubcomponent
	}
}

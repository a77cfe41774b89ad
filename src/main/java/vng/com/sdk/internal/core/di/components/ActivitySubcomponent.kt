/*
 * Declares the per-activity Dagger graph: its builder takes the BaseActivity and an
 * ActivityModule, and the built component hands out an InjectionComponent made from a
 * SavedStateModule.
 */
package vng.com.sdk.internal.core.di.components

import dagger.BindsInstance
import dagger.Subcomponent
import vng.com.sdk.internal.ActivityModule
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.SavedStateModule
import vng.com.sdk.internal.core.ui.base.BaseActivity

@Subcomponent(modules = [ActivityModule::class])
interface ActivitySubcomponent {
	fun createInjector(injectionModule: SavedStateModule): InjectionComponent

	@Subcomponent.Builder
	interface ActivitySubcomponentBuilder {
		/**
		 * Makes this exact activity instance injectable as BaseActivity<*, *>.
		 */
		@BindsInstance
		fun activity(activity: BaseActivity<*, *>): ActivitySubcomponentBuilder

		fun module(module: ActivityModule): ActivitySubcomponentBuilder
		fun build(): ActivitySubcomponent
	}
}

/*
 * Per-login Dagger subgraph: the builder binds the chosen SocialType and an optional listener, the
 * three social modules can build on them, and the result fills a SocialManager's @Inject members.
 */
package vng.com.sdk.internal.core.di.components

import dagger.BindsInstance
import dagger.Subcomponent
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.SocialListener2
import vng.com.sdk.internal.SocialManager
import vng.com.sdk.internal.SocialModule
import vng.com.sdk.internal.SocialLoginModule
import vng.com.sdk.internal.SocialProviderModule

@Subcomponent(modules = [SocialProviderModule::class, SocialLoginModule::class, SocialModule::class])
interface SocialSubcomponent {
	fun inject(socialManager: SocialManager)

	@Subcomponent.Builder
	interface SocialSubcomponentBuilder {
		@BindsInstance
		fun socialType(socialType: SocialType): SocialSubcomponentBuilder

		// A null listener is allowed, so anything requesting SocialListener2 must accept null.
		@BindsInstance
		fun listener(listener: SocialListener2?=null): SocialSubcomponentBuilder
		
		fun build(): SocialSubcomponent
	}
}

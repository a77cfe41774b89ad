/*
 * Root Dagger graph of the SDK, scoped @Singleton and built from the listed modules plus the
 * Context bound at build time. The rest of the code reaches the graph through it: builder methods
 * open the child subcomponents, which can use these bindings, while the getters hand out single
 * objects such as tracking, locale, the activity provider and the user info. Subcomponent builders
 * come from a built AppComponent, so it must exist first.
 */
package vng.com.sdk.internal.core.di.components

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import vng.com.sdk.internal.AnalyticsModule
import vng.com.sdk.internal.PlatformModule
import vng.com.sdk.internal.UncaughtExceptionModule
import vng.com.sdk.internal.AppModule
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.NetworkModule
import vng.com.sdk.internal.ExecutorModule
import vng.com.sdk.internal.DispatcherModule
import vng.com.sdk.internal.ServiceModule
import vng.com.sdk.internal.RepositoryModule
import vng.com.sdk.internal.PreferenceModule
import vng.com.sdk.internal.UseCaseModule
import vng.com.sdk.internal.ConfigModule
import vng.com.sdk.internal.core.di.modules.DatabaseModule
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.analytic.CompositeTracking
import vng.com.sdk.internal.core.helper.ActivityProvider
import vng.com.sdk.internal.core.helper.locale.LocaleManager

@Singleton
@Component(
	modules = [NetworkModule::class, DatabaseModule::class, RepositoryModule::class, UncaughtExceptionModule::class, PreferenceModule::class, UseCaseModule::class,
		ExecutorModule::class, AppModule::class, PlatformModule::class, ServiceModule::class, AnalyticsModule::class,
		ConfigModule::class, DispatcherModule::class, DispatcherModule::class]
)
interface AppComponent {

	fun repositorySubcomponentBuilder(): RepositorySubcomponent.RepositorySubcomponentBuilder

	fun migrationSubcomponentBuilder(): MigrationSubcomponent.MigrationSubcomponentBuilder

    fun workerSubcomponentBuilder(): WorkerSubcomponent.WorkerSubcomponentBuilder

    fun useCaseSubcomponentBuilder(): UseCaseSubcomponent.UseCaseSubcomponentBuilder

    fun analyticsSubcomponentBuilder(): AnalyticsSubcomponent.AnalyticsSubcomponentBuilder

    fun activitySubcomponentBuilder(): ActivitySubcomponent.ActivitySubcomponentBuilder

    fun socialSubcomponentBuilder(): SocialSubcomponent.SocialSubcomponentBuilder

    fun firebaseSubcomponentBuilder(): FirebaseSubcomponent.FirebaseSubcomponentBuilder

	fun lifecycleComponent(): LifecycleSubcomponent.LifecycleSubcomponentBuilder

	fun getContext(): Context

	fun getTracking(): CompositeTracking

	fun getLocaleManager(): LocaleManager

	fun getActivityProvider(): ActivityProvider

	/**
	 * Nullable: the UserInfo binding may supply null, and callers must handle it.
	 */
	fun getUserInfo(): UserInfo?

	fun inject(passManager: PassManager)
	
	@Component.Builder
	interface AppComponentBuilder {
		// The caller must call context before build; Dagger's generated builder throws if a
		// required @BindsInstance value is left unset.
		@BindsInstance
		fun context(context: Context): AppComponentBuilder

		fun build(): AppComponent
	}
}

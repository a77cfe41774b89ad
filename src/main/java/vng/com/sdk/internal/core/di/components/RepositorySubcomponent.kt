/*
 * Module-less Dagger subgraph that fills the @Inject members of repositories and related objects
 * that already exist, using bindings of the parent AppComponent. Each inject overload is matched
 * on the declared parameter type, and Dagger injects only the members that type and its supertypes
 * declare, so a subclass passed through one of these overloads keeps its own @Inject fields unset.
 * A new class that needs field injection here needs its own overload.
 */
package vng.com.sdk.internal.core.di.components

import dagger.Subcomponent
import vng.com.sdk.internal.EventButtonUseCase
import vng.com.sdk.internal.PlatformUserInfoFetcher
import vng.com.sdk.internal.RecoveryGuestTask
import vng.com.sdk.internal.RequestUserInfoFetcher
import vng.com.sdk.internal.MappingGuestUseCase
import vng.com.sdk.internal.PaymentExecutorSet
import vng.com.sdk.internal.SubmitTrackingJob
import vng.com.sdk.internal.LoginRepository
import vng.com.sdk.internal.DeviceRepository
import vng.com.sdk.internal.TrackingRepository
import vng.com.sdk.internal.SocialRepository
import vng.com.sdk.internal.SessionRepository
import vng.com.sdk.internal.SettingRepository
import vng.com.sdk.internal.GameRepository
import vng.com.sdk.internal.TokenRepository
import vng.com.sdk.internal.EventRepository
import vng.com.sdk.internal.NotificationRepository
import vng.com.sdk.internal.AccountRepository
import vng.com.sdk.internal.core.data.repositories.ConfigRepository
import vng.com.sdk.internal.core.data.repositories.PaymentRepository
import vng.com.sdk.internal.core.data.repositories.UserRepository

@Subcomponent(modules = [])
interface RepositorySubcomponent {
	fun inject(repository: LoginRepository)
	fun inject(repository: NotificationRepository)
	fun inject(repository: PaymentExecutorSet)
	fun inject(repository: TokenRepository)
	fun inject(repository: SocialRepository)
	fun inject(repository: ConfigRepository)
	fun inject(repository: EventRepository)
	fun inject(repository: TrackingRepository)
	fun inject(repository: DeviceRepository)
	fun inject(repository: GameRepository)
	fun inject(repository: UserRepository)
	fun inject(repository: SettingRepository)
	fun inject(repository: SessionRepository)
	fun inject(repository: EventButtonUseCase)
	fun inject(repository: AccountRepository)
	fun inject(repository: PaymentRepository)
	fun inject(repository: RequestUserInfoFetcher)
	fun inject(repository: PlatformUserInfoFetcher)
	fun inject(repository : MappingGuestUseCase)
	fun inject(repository: SubmitTrackingJob)
    fun inject(repository : RecoveryGuestTask)

	/**
	 * build takes no inputs, so each call yields a new subgraph over the same parent.
	 */
	@Subcomponent.Builder
	interface RepositorySubcomponentBuilder {
		fun build(): RepositorySubcomponent
	}
}

/*
 * Dagger subgraph with no modules or scope of its own that fills the @Inject members of existing
 * use case objects, plus one HelperProvider, from AppComponent bindings. A caller gets the builder
 * from AppComponent, calls build, then passes its object to the matching inject overload, chosen
 * by the argument's static type. Only the members declared by that parameter type and its
 * supertypes are injected, so a subclass passed as its parent type keeps its own @Inject fields
 * unset and needs an overload of its own.
 */
package vng.com.sdk.internal.core.di.components

import dagger.Subcomponent
import vng.com.sdk.internal.RepositoryUseCase2
import vng.com.sdk.internal.CheckUpdateUseCase
import vng.com.sdk.internal.FetchGameInfoUseCase
import vng.com.sdk.internal.BindSocialUseCase
import vng.com.sdk.internal.core.domain.usecases.IronSourceUseCase
import vng.com.sdk.internal.core.domain.usecases.SdkLoginUseCase
import vng.com.sdk.internal.core.domain.usecases.LoginUseCase
import vng.com.sdk.internal.core.domain.usecases.LogoutUseCase
import vng.com.sdk.internal.core.domain.usecases.RegisterUseCase
import vng.com.sdk.internal.core.domain.usecases.GuestLoginUseCase
import vng.com.sdk.internal.core.domain.usecases.LinkAccountUseCase
import vng.com.sdk.internal.core.domain.usecases.PaymentUseCase
import vng.com.sdk.internal.core.domain.usecases.GetUserInfoUseCase
import vng.com.sdk.internal.core.domain.usecases.GetConfigUseCase
import vng.com.sdk.internal.core.domain.usecases.TrackingUseCase
import vng.com.sdk.internal.core.domain.usecases.DeleteAccountUseCase
import vng.com.sdk.internal.core.domain.usecases.RefreshTokenUseCase
import vng.com.sdk.internal.core.domain.usecases.VerifyUseCase
import vng.com.sdk.internal.core.domain.usecases.PolicyUseCase
import vng.com.sdk.internal.core.helper.HelperProvider
import vng.com.sdk.internal.DeviceInfoUseCase
import vng.com.sdk.internal.PurchaseUseCase
import vng.com.sdk.internal.ServerListUseCase
import vng.com.sdk.internal.NotificationUseCase
import vng.com.sdk.internal.RoleInfoUseCase
import vng.com.sdk.internal.ConsentUseCase
import vng.com.sdk.internal.RewardUseCase
import vng.com.sdk.internal.SessionUseCase
import vng.com.sdk.internal.InitUseCase
import vng.com.sdk.internal.CreateUserFromSocialUseCase
import vng.com.sdk.internal.GuestForgotPasswordUseCase
import vng.com.sdk.internal.EmailForgotPasswordUseCase
import vng.com.sdk.internal.SubmitTrackingUseCase
import vng.com.sdk.internal.MultiRepositoryUseCase
import vng.com.sdk.internal.core.domain.usecases.SendLoginLogUseCase

@Subcomponent
interface UseCaseSubcomponent {
    /**
     * Overloads differ only in parameter type; an argument whose static type matches none of them,
     * directly or as a subtype, does not compile.
     */
    fun inject(useCase : NotificationUseCase)
    fun inject(useCase: BindSocialUseCase)
    fun inject(useCase: CheckUpdateUseCase)
    fun inject(useCase: RefreshTokenUseCase)
    fun inject(useCase: TrackingUseCase)
    fun inject(useCase: PurchaseUseCase)
    fun inject(useCase: RepositoryUseCase2)
    fun inject(useCase: RoleInfoUseCase)
    fun inject(useCase: ConsentUseCase)
    fun inject(useCase: GetUserInfoUseCase)
    fun inject(useCase: PolicyUseCase)
    fun inject(useCase: RegisterUseCase)
    fun inject(useCase: FetchGameInfoUseCase)
    fun inject(useCase: SessionUseCase)
    fun inject(useCase: RewardUseCase)
    fun inject(useCase : InitUseCase)
    fun inject(useCase: DeleteAccountUseCase)
    fun inject(useCase: VerifyUseCase)
    fun inject(useCase: LoginUseCase)
    fun inject(useCase: ServerListUseCase)
    fun inject(useCase: LogoutUseCase)
    fun inject(useCase: LinkAccountUseCase)
    fun inject(provider: HelperProvider)
    fun inject(useCase: IronSourceUseCase)
    fun inject(useCase: DeviceInfoUseCase)
    fun inject(useCase: PaymentUseCase)
    fun inject(useCase: SdkLoginUseCase)
    fun inject(useCase: GuestLoginUseCase)
    fun inject(useCase: GetConfigUseCase)
    fun inject(useCase: SendLoginLogUseCase)
    fun inject(useCase: CreateUserFromSocialUseCase)
    fun inject(useCase: GuestForgotPasswordUseCase)
    fun inject(useCase: EmailForgotPasswordUseCase)
    fun inject(useCase: SubmitTrackingUseCase)
    fun inject(useCase: MultiRepositoryUseCase)

    /**
     * build needs no inputs and each call gives a new UseCaseSubcomponent; bindings without a
     * scope annotation are created anew for each injection rather than shared.
     */
    @Subcomponent.Builder
    interface UseCaseSubcomponentBuilder {
        fun build(): UseCaseSubcomponent
    }
}

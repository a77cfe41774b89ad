/*
 * Fills four dependencies of an existing GoogleSocial: a LoginSession, a CompositeTracking, a
 * UserService and a ResultHolder of SocialAccountStore. Each is taken from its own provider and
 * passed to the matching overload of SocialInjector.inject.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.analytic.CompositeTracking;
import vng.com.sdk.internal.core.helper.ResultHolder;
import vng.com.sdk.internal.core.social.interfaces.GoogleSocial;

public final class SocialMembersInjector implements MembersInjector<GoogleSocial> {
  private final Provider<LoginSession> configProvider;

  private final Provider<CompositeTracking> analyticProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ResultHolder<SocialAccountStore>> helperProvider;

  public SocialMembersInjector(Provider<LoginSession> configProvider,
      Provider<CompositeTracking> analyticProvider, Provider<UserService> userServiceProvider,
      Provider<ResultHolder<SocialAccountStore>> helperProvider) {
    this.configProvider = configProvider;
    this.analyticProvider = analyticProvider;
    this.userServiceProvider = userServiceProvider;
    this.helperProvider = helperProvider;
  }

  /**
   * Returns the interface type, so the caller works with a MembersInjector of GoogleSocial and not
   * this class.
   */
  public static MembersInjector<GoogleSocial> create(Provider<LoginSession> configProvider,
      Provider<CompositeTracking> analyticProvider, Provider<UserService> userServiceProvider,
      Provider<ResultHolder<SocialAccountStore>> helperProvider) {
    return new SocialMembersInjector(configProvider, analyticProvider, userServiceProvider, helperProvider);
  }

  @Override
  public void injectMembers(GoogleSocial instance) {
    // Uses the same order as SocialFactory uses for InstagramSocial. Each provider is read once
    // per call, and if one throws, the dependencies after it stay unset.
    SocialInjector.inject(instance, configProvider.get());
    SocialInjector.inject(instance, analyticProvider.get());
    SocialInjector.inject(instance, userServiceProvider.get());
    SocialInjector.inject(instance, helperProvider.get());
  }
}

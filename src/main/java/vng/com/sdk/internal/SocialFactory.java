/*
 * Builds InstagramSocial objects for Dagger. It calls the no-argument constructor, then fills four
 * dependencies, each fetched from its own provider and passed to an overload of
 * SocialInjector.inject.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.analytic.CompositeTracking;
import vng.com.sdk.internal.core.helper.ResultHolder;

public final class SocialFactory implements Factory<InstagramSocial> {
  private final Provider<LoginSession> configProvider;

  private final Provider<CompositeTracking> analyticProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ResultHolder<SocialAccountStore>> helperProvider;

  public SocialFactory(Provider<LoginSession> configProvider,
      Provider<CompositeTracking> analyticProvider, Provider<UserService> userServiceProvider,
      Provider<ResultHolder<SocialAccountStore>> helperProvider) {
    this.configProvider = configProvider;
    this.analyticProvider = analyticProvider;
    this.userServiceProvider = userServiceProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public InstagramSocial get() {
    // The object is fully constructed before any injection, so its constructor cannot rely on the
    // four injected values.
    InstagramSocial instance = newInstance();
    // Each call picks the SocialInjector.inject overload by the argument's static type. The order
    // is session, tracking, user service, then holder.
    SocialInjector.inject(instance, configProvider.get());
    SocialInjector.inject(instance, analyticProvider.get());
    SocialInjector.inject(instance, userServiceProvider.get());
    SocialInjector.inject(instance, helperProvider.get());
    return instance;
  }

  /**
   * Returns the bare object with none of the four dependencies set. get() fills them afterwards.
   */
  public static InstagramSocial newInstance() {
    return new InstagramSocial();
  }

  public static SocialFactory create(Provider<LoginSession> configProvider,
      Provider<CompositeTracking> analyticProvider, Provider<UserService> userServiceProvider,
      Provider<ResultHolder<SocialAccountStore>> helperProvider) {
    return new SocialFactory(configProvider, analyticProvider, userServiceProvider, helperProvider);
  }
}

/*
 * Fills two dependencies of an existing ResultUseCase. A LoginSession goes through
 * LoginSessionInjector.inject, and a ResultHolder of GameConfig is written straight into the
 * helper field.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.domain.usecases.ResultUseCase;
import vng.com.sdk.internal.core.helper.ResultHolder;

public final class ResultUseCaseMembersInjector implements MembersInjector<ResultUseCase>{
  private final Provider<LoginSession> configProvider;

  private final Provider<ResultHolder<GameConfig>> helperProvider;

  public ResultUseCaseMembersInjector(Provider<LoginSession> configProvider, Provider<ResultHolder<GameConfig>> helperProvider) {
    this.configProvider = configProvider;
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<ResultUseCase> create(Provider<LoginSession> configProvider, Provider<ResultHolder<GameConfig>> helperProvider) {
    return new ResultUseCaseMembersInjector(configProvider, helperProvider);
  }

  @Override
  public void injectMembers(ResultUseCase instance) {
    // The session is set first, then the helper. Unlike MainActivity's lazy helper, this one is
    // fetched eagerly, so the provider runs during injection.
    LoginSessionInjector.inject(instance, configProvider.get());
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(ResultUseCase instance, ResultHolder<GameConfig> helper) {
    // Plain field write, replacing any holder set before.
    instance.helper = helper;
  }
}

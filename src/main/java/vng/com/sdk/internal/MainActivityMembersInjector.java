/*
 * Sets the helper field of an existing MainActivity to a Lazy over the ResultHolder of GameConfig
 * provider. The holder is obtained only when the activity first reads it.
 */
package vng.com.sdk.internal;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.helper.ResultHolder;
import vng.com.sdk.internal.core.ui.activities.main.MainActivity;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ResultHolder<GameConfig>> helperProvider;

  public MainActivityMembersInjector(Provider<ResultHolder<GameConfig>> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ResultHolder<GameConfig>> helperProvider) {
    return new MainActivityMembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The holder is cached after the first read of the Lazy, so later reads through the same field
    // return that same object.
    injectHelper(instance, DoubleCheck.lazy(helperProvider));
  }

  public static void injectHelper(MainActivity instance, Lazy<ResultHolder<GameConfig>> helper) {
    instance.helper = helper;
  }
}

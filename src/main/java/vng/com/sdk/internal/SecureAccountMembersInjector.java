/*
 * Injects Settings into an existing SecureAccountFragment by reading one value from the provider
 * and handing it to SettingsInjector.inject. SecureAccountFormMembersInjector and
 * GameInfoMembersInjector use the same helper.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountFragment;

public final class SecureAccountMembersInjector implements MembersInjector<SecureAccountFragment> {
  private final Provider<Settings> settingsProvider;

  public SecureAccountMembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  /**
   * Returns the interface type so callers depend only on MembersInjector.
   */
  public static MembersInjector<SecureAccountFragment> create(Provider<Settings> settingsProvider) {
    return new SecureAccountMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(SecureAccountFragment instance) {
    SettingsInjector.inject(instance, settingsProvider.get());
  }
}

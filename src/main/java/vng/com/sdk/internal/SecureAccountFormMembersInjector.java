/*
 * Injects Settings into an existing SecureAccountFormFragment. injectMembers reads one Settings
 * value from its provider and lets SettingsInjector.inject assign it.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountFormFragment;

public final class SecureAccountFormMembersInjector implements MembersInjector<SecureAccountFormFragment> {
  private final Provider<Settings> settingsProvider;

  public SecureAccountFormMembersInjector(Provider<Settings> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<SecureAccountFormFragment> create(Provider<Settings> settingsProvider) {
    return new SecureAccountFormMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(SecureAccountFormFragment instance) {
    // The provider is read on every injectMembers call, so injecting the same fragment twice may
    // assign a different Settings object.
    SettingsInjector.inject(instance, settingsProvider.get());
  }
}

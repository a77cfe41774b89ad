/*
 * Supplies a SocialContract to Dagger by asking the stored SocialModule for provideGoogleSocial,
 * with a SocialSdk taken from a provider on each get().
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vng.com.sdk.internal.core.social.SocialSdk;

public final class SocialModuleFactory implements Factory<SocialContract> {
  private final SocialModule moduleProvider;

  private final Provider<SocialSdk> socialProvider;

  public SocialModuleFactory(SocialModule moduleProvider, Provider<SocialSdk> socialProvider) {
    this.moduleProvider = moduleProvider;
    this.socialProvider = socialProvider;
  }

  @Override
  public SocialContract get() {
    return provideSocial(moduleProvider, socialProvider.get());
  }

  public static SocialModuleFactory create(SocialModule module, Provider<SocialSdk> socialProvider) {
    return new SocialModuleFactory(module, socialProvider);
  }

  public static SocialContract provideSocial(SocialModule instance, SocialSdk social) {
    // The module's result is bound as SocialContract and null-checked. A null return throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideGoogleSocial(social), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the UserService binding by calling PlatformModule.providePlatform with an Android
 * Context and a LoginSession, both resolved from providers. get resolves the context, then the
 * session, then passes both to the static provide method, which null-checks the module's result.
 */
package vng.com.sdk.internal;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerFactory implements Factory<UserService> {
  private final PlatformModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LoginSession> walletProvider;

  public ManagerFactory(PlatformModule module, Provider<Context> contextProvider,
      Provider<LoginSession> walletProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.walletProvider = walletProvider;
  }

  @Override
  public UserService get() {
    // Context and session are resolved on every call, so the module receives current instances
    // each time.
    return provideManager(module, contextProvider.get(), walletProvider.get());
  }

  public static ManagerFactory create(PlatformModule module, Provider<Context> contextProvider,
      Provider<LoginSession> walletProvider) {
    return new ManagerFactory(module, contextProvider, walletProvider);
  }

  public static UserService provideManager(PlatformModule instance, Context context,
      LoginSession wallet) {
    // Throws a NullPointerException with this message if providePlatform returns null.
    return Preconditions.checkNotNull(instance.providePlatform(context, wallet), "Cannot return null from a non-@Nullable @Provides method");
  }
}

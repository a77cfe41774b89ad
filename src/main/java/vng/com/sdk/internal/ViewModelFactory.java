/*
 * Creates the AppViewModelFactory from four dependencies: a map from BaseMultiUseCase subclasses
 * to providers of BaseMultiUseCase, an androidx Lifecycle, a SavedStateRegistryOwner and a Bundle.
 * get resolves the providers in the order map, lifecycle, owner, bundle and passes them to
 * newViewModelFactory, which constructs a new AppViewModelFactory each time. The map holds
 * providers rather than instances, so building the factory does not itself create any use case.
 */
package vng.com.sdk.internal;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistryOwner;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory implements Factory<AppViewModelFactory> {
  /**
   * Keyed by class; each value is a Provider, so a use case is produced only when its provider is
   * asked.
   */
  private final Provider<Map<Class<? extends BaseMultiUseCase>, Provider<BaseMultiUseCase>>> mapProvider;

  private final Provider<Lifecycle> lifecycleProvider;

  private final Provider<SavedStateRegistryOwner> ownerProvider;

  private final Provider<Bundle> bundleProvider;

  public ViewModelFactory(
      Provider<Map<Class<? extends BaseMultiUseCase>, Provider<BaseMultiUseCase>>> mapProvider,
      Provider<Lifecycle> lifecycleProvider, Provider<SavedStateRegistryOwner> ownerProvider,
      Provider<Bundle> bundleProvider) {
    this.mapProvider = mapProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.ownerProvider = ownerProvider;
    this.bundleProvider = bundleProvider;
  }

  @Override
  public AppViewModelFactory get() {
    // All four providers are resolved on every call, so each factory is built from the current
    // lifecycle, owner and bundle.
    return newViewModelFactory(mapProvider.get(), lifecycleProvider.get(), ownerProvider.get(), bundleProvider.get());
  }

  public static ViewModelFactory create(
      Provider<Map<Class<? extends BaseMultiUseCase>, Provider<BaseMultiUseCase>>> mapProvider,
      Provider<Lifecycle> lifecycleProvider, Provider<SavedStateRegistryOwner> ownerProvider,
      Provider<Bundle> bundleProvider) {
    return new ViewModelFactory(mapProvider, lifecycleProvider, ownerProvider, bundleProvider);
  }

  public static AppViewModelFactory newViewModelFactory(
      Map<Class<? extends BaseMultiUseCase>, Provider<BaseMultiUseCase>> creatorMap,
      Lifecycle lifecycle, SavedStateRegistryOwner assisted_owner, Bundle assisted_defaultArgs) {
    // The arguments are passed through in the same order the constructor declares.
    return new AppViewModelFactory(creatorMap, lifecycle, assisted_owner, assisted_defaultArgs);
  }
}

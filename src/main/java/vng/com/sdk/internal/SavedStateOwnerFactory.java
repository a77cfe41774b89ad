/*
 * Exposes the SavedStateRegistryOwner held by SavedStateModule as an injectable binding, the same
 * type ViewModelFactory here takes for its owner. get delegates to provideSavedStateOwner, which
 * refuses a null owner.
 */
package vng.com.sdk.internal;

import androidx.savedstate.SavedStateRegistryOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SavedStateOwnerFactory implements Factory<SavedStateRegistryOwner> {
  private final SavedStateModule module;

  public SavedStateOwnerFactory(SavedStateModule module) {
    this.module = module;
  }

  @Override
  public SavedStateRegistryOwner get() {
    return provideSavedStateOwner(module);
  }

  public static SavedStateOwnerFactory create(SavedStateModule module) {
    return new SavedStateOwnerFactory(module);
  }

  public static SavedStateRegistryOwner provideSavedStateOwner(SavedStateModule instance) {
    // The module method called is provideSavedStateRegistryOwner; a null result throws here.
    return Preconditions.checkNotNull(instance.provideSavedStateRegistryOwner(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

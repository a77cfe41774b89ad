/*
 * Exposes the Lifecycle held by a SavedStateModule as an injectable binding, delegating to
 * provideLifecycle and failing fast when the module returns none.
 */
package vng.com.sdk.internal;

import androidx.lifecycle.Lifecycle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleFactory implements Factory<Lifecycle> {
  private final SavedStateModule module;

  public LifecycleFactory(SavedStateModule module) {
    this.module = module;
  }

  @Override
  public Lifecycle get() {
    return provideLifecycle(module);
  }

  public static LifecycleFactory create(SavedStateModule module) {
    return new LifecycleFactory(module);
  }

  public static Lifecycle provideLifecycle(SavedStateModule instance) {
    // If the module's provideLifecycle returns null, checkNotNull throws with this message.
    return Preconditions.checkNotNull(instance.provideLifecycle(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a RewardRegistrationExecutor taken from
 * ExecutorModule.provideRewardRegistrationExecutor. With no provider dependencies, get just passes
 * the stored module to the static provide method, which null-checks what the module returns.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RewardRegistrationExecutorFactory implements Factory<RewardRegistrationExecutor> {
  private final ExecutorModule module;

  public RewardRegistrationExecutorFactory(ExecutorModule module) {
    this.module = module;
  }

  @Override
  public RewardRegistrationExecutor get() {
    return provideRewardRegistrationExecutor(module);
  }

  public static RewardRegistrationExecutorFactory create(ExecutorModule module) {
    return new RewardRegistrationExecutorFactory(module);
  }

  public static RewardRegistrationExecutor provideRewardRegistrationExecutor(ExecutorModule instance) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideRewardRegistrationExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

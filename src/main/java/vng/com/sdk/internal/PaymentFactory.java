/*
 * Builds Payment objects for Dagger from seven dependencies covering launching, the payment
 * provider, callbacks, game data, the payment model, tracking and game configuration. The factory
 * stores one provider per dependency. Each get() reads all seven and passes them to the static
 * providePayment, which calls the Payment constructor with the arguments in the same order.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.analytic.CompositeTracking;
import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.helper.ResultHolder;
import vng.com.sdk.internal.core.payment.Payment;
import vng.com.sdk.internal.core.payment.PaymentCallback;
import vng.com.sdk.internal.core.payment.PaymentProvider;
import vng.com.sdk.internal.core.payment.models.PaymentModel;

public final class PaymentFactory implements Factory<Payment> {
  private final Provider<PaymentLauncher> launcherProvider;

  /**
   * This is a Provider of PaymentProvider. Its get() yields the PaymentProvider passed as the
   * second argument.
   */
  private final Provider<PaymentProvider> paymentProvider;

  private final Provider<PaymentCallback> paymentCallbackProvider;

  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<PaymentModel> paymentModelProvider;

  private final Provider<CompositeTracking> analyticProvider;

  private final Provider<ResultHolder<GameConfig>> helperProvider;

  public PaymentFactory(Provider<PaymentLauncher> launcherProvider,
      Provider<PaymentProvider> paymentProvider,
      Provider<PaymentCallback> paymentCallbackProvider, Provider<GameInfo> gameInfoProvider,
      Provider<PaymentModel> paymentModelProvider, Provider<CompositeTracking> analyticProvider,
      Provider<ResultHolder<GameConfig>> helperProvider) {
    this.launcherProvider = launcherProvider;
    this.paymentProvider = paymentProvider;
    this.paymentCallbackProvider = paymentCallbackProvider;
    this.gameInfoProvider = gameInfoProvider;
    this.paymentModelProvider = paymentModelProvider;
    this.analyticProvider = analyticProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public Payment get() {
    // Providers are read left to right, matching providePayment's parameter order. If any get()
    // throws, later providers are not queried and no Payment is built.
    return providePayment(launcherProvider.get(), paymentProvider.get(), paymentCallbackProvider.get(), gameInfoProvider.get(), paymentModelProvider.get(), analyticProvider.get(), helperProvider.get());
  }

  public static PaymentFactory create(Provider<PaymentLauncher> launcherProvider,
      Provider<PaymentProvider> paymentProvider,
      Provider<PaymentCallback> paymentCallbackProvider, Provider<GameInfo> gameInfoProvider,
      Provider<PaymentModel> paymentModelProvider, Provider<CompositeTracking> analyticProvider,
      Provider<ResultHolder<GameConfig>> helperProvider) {
    return new PaymentFactory(launcherProvider, paymentProvider, paymentCallbackProvider, gameInfoProvider, paymentModelProvider, analyticProvider, helperProvider);
  }

  /**
   * Called by get(), and usable on its own when the seven values are already at hand. It adds no
   * null checks, so null arguments reach the Payment constructor as they are.
   */
  public static Payment providePayment(PaymentLauncher launcher, PaymentProvider payment,
      PaymentCallback paymentCallback, GameInfo gameInfo, PaymentModel paymentModel,
      CompositeTracking analytic, ResultHolder<GameConfig> helper) {
    return new Payment( launcher,  payment,  paymentCallback,  gameInfo,  paymentModel,  analytic,  helper);
  }
}

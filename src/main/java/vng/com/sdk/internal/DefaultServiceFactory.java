/*
 * Constructs DefaultService instances with no dependencies; every create call returns one shared
 * factory, while each get builds a new service.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

public final class DefaultServiceFactory implements Factory<DefaultService> {
  /**
   * The factory holds no state, so one eagerly created instance is reused.
   */
  private static final DefaultServiceFactory INSTANCE = new DefaultServiceFactory();

  @Override
  public DefaultService get() {
    return newDefaultService();
  }

  public static DefaultServiceFactory create() {
    return INSTANCE;
  }

  public static DefaultService newDefaultService() {
    return new DefaultService();
  }
}

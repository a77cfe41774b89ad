/*
 * Sets the StringServiceCall member on an existing ServiceRequest, resolving the call object from
 * its provider at each injection and assigning it to the instance's serviceCall field.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceRequestMembersInjector implements MembersInjector<ServiceRequest> {
  private final Provider<StringServiceCall> serviceCallProvider;

  public ServiceRequestMembersInjector(Provider<StringServiceCall> serviceCallProvider) {
    this.serviceCallProvider = serviceCallProvider;
  }

  public static MembersInjector<ServiceRequest> create(
      Provider<StringServiceCall> serviceCallProvider) {
    return new ServiceRequestMembersInjector(serviceCallProvider);
  }

  @Override
  public void injectMembers(ServiceRequest instance) {
    // The call object is resolved per injection, so each request gets what the binding yields at
    // that moment.
    injectServiceCall(instance, serviceCallProvider.get());
  }

  public static void injectServiceCall(ServiceRequest instance, StringServiceCall serviceCall) {
    // A plain field write with no null check; other generated code can call it directly.
    instance.serviceCall = serviceCall;
  }
}

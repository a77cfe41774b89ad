/*
 * Fills two members of a DataRepository after it is constructed: an IPInfoLocalSource and a
 * RemoteSource, each taken from its own provider. Both are plain field assignments in static
 * helpers, which other generated code can call one at a time.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.repositories.DataRepository;

public final class RepositoryMembersInjector implements MembersInjector<DataRepository> {
  private final Provider<IPInfoLocalSource> ipInfoLocalSourceProvider;

  private final Provider<RemoteSource> remoteSourceProvider;

  public RepositoryMembersInjector(Provider<IPInfoLocalSource> ipInfoLocalSourceProvider,
      Provider<RemoteSource> remoteSourceProvider) {
    this.ipInfoLocalSourceProvider = ipInfoLocalSourceProvider;
    this.remoteSourceProvider = remoteSourceProvider;
  }

  public static MembersInjector<DataRepository> create(
      Provider<IPInfoLocalSource> ipInfoLocalSourceProvider,
      Provider<RemoteSource> remoteSourceProvider) {
    return new RepositoryMembersInjector(ipInfoLocalSourceProvider, remoteSourceProvider);
  }

  @Override
  public void injectMembers(DataRepository instance) {
    // The local source is set before the remote source; each writes its own field.
    injectIpInfoLocalSource(instance, ipInfoLocalSourceProvider.get());
    injectRemoteSource(instance, remoteSourceProvider.get());
  }

  public static void injectIpInfoLocalSource(DataRepository instance,
      IPInfoLocalSource ipInfoLocalSource) {
    // DataRepository lives in another package, so this assignment requires the field to be public.
    instance.ipInfoLocalSource = ipInfoLocalSource;
  }

  public static void injectRemoteSource(DataRepository instance, RemoteSource remoteSource) {
    // Stores the remote source without a null check.
    instance.remoteSource = remoteSource;
  }
}

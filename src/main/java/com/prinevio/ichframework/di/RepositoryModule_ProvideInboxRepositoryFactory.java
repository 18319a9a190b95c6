/*
 * Supplies an InboxRepository to the component by asking RepositoryModule to create one from the
 * web service API and Application taken from the two providers. Because the component wraps this
 * factory in DoubleCheck, its get() runs only once per component.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideInboxRepositoryFactory implements Factory<InboxRepository> {
  private final RepositoryModule module;

  private final Provider<WebServiceApi> apiProvider;

  private final Provider<Application> appContextProvider;

  public RepositoryModule_ProvideInboxRepositoryFactory(RepositoryModule module,
      Provider<WebServiceApi> apiProvider, Provider<Application> appContextProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Reads both providers on every call, and a new repository results unless a caller memoizes this
   * factory.
   */
  @Override
  public InboxRepository get() {
    return provideInboxRepository(module, apiProvider.get(), appContextProvider.get());
  }

  public static RepositoryModule_ProvideInboxRepositoryFactory create(RepositoryModule module,
      Provider<WebServiceApi> apiProvider, Provider<Application> appContextProvider) {
    return new RepositoryModule_ProvideInboxRepositoryFactory(module, apiProvider, appContextProvider);
  }

  /**
   * Throws a NullPointerException if the module method returns null, so callers never receive a
   * null repository.
   */
  public static InboxRepository provideInboxRepository(RepositoryModule instance, WebServiceApi api,
      Application appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideInboxRepository(api, appContext));
  }
}

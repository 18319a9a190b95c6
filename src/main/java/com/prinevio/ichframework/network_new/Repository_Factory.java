/*
 * Creates Repository objects from a WebServiceApi provider and an Application provider. The
 * dependency graph obtains the factory through create and calls get. newInstance builds a
 * Repository directly from values that are already resolved.
 */
package com.prinevio.ichframework.network_new;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Repository_Factory implements Factory<Repository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public Repository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Repository get() {
    // Asks both providers on every call, so each get returns a new Repository.
    return newInstance(apiServiceProvider.get(), appContextProvider.get());
  }

  public static Repository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new Repository_Factory(apiServiceProvider, appContextProvider);
  }

  public static Repository newInstance(WebServiceApi apiService, Application appContext) {
    return new Repository(apiService, appContext);
  }
}

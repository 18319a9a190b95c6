/*
 * Creates CarePlanRepository objects from a WebServiceApi provider and an Application provider.
 * The dependency graph gets this factory from create and calls get whenever a CarePlanRepository
 * is injected. newInstance builds one directly from values that are already resolved.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarePlanRepository_Factory implements Factory<CarePlanRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public CarePlanRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CarePlanRepository get() {
    // Asks both providers on every call, so each get returns a new CarePlanRepository.
    return newInstance(apiServiceProvider.get(), appContextProvider.get());
  }

  public static CarePlanRepository_Factory create(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    return new CarePlanRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static CarePlanRepository newInstance(WebServiceApi apiService, Application appContext) {
    // Calls the injectable constructor, which passes both values to Repository.
    return new CarePlanRepository(apiService, appContext);
  }
}

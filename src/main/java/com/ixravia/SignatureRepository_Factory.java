/*
 * Dagger factory that builds a SignatureRepository from two providers, one for the web service api
 * and one for the Application. Each get() asks both providers for a value and passes them to
 * newInstance, which always constructs a new repository, so repeated calls never share an
 * instance.
 */
package com.ixravia;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignatureRepository_Factory implements Factory<SignatureRepository> {
  private final Provider<WebServiceApi> apiServiceProvider;

  private final Provider<Application> appContextProvider;

  public SignatureRepository_Factory(Provider<WebServiceApi> apiServiceProvider,
      Provider<Application> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SignatureRepository get() {
    // The api provider is queried before the application provider, matching the constructor's
    // argument order.
    return newInstance(apiServiceProvider.get(), appContextProvider.get());
  }

  public static SignatureRepository_Factory create(
      Provider<WebServiceApi> apiServiceProvider, Provider<Application> appContextProvider) {
    return new SignatureRepository_Factory(apiServiceProvider, appContextProvider);
  }

  public static SignatureRepository newInstance(WebServiceApi api, Application appContext) {
    return new SignatureRepository(api, appContext);
  }
}

/*
 * Produces the WebServiceApi by fetching a Retrofit from its provider on each get() and passing it
 * to ApiModule.provideApiInterface; the factory caches nothing.
 */
package com.prinevio.ichframework.di;

import com.prinevio.ichframework.di.service.WebServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideApiInterfaceFactory implements Factory<WebServiceApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideApiInterfaceFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebServiceApi get() {
    // The Retrofit provider is resolved first, so the Retrofit binding is built before the API.
    return provideApiInterface(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideApiInterfaceFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideApiInterfaceFactory(module, retrofitProvider);
  }

  public static WebServiceApi provideApiInterface(ApiModule instance, Retrofit retrofit) {
    // A null API from the module becomes a NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideApiInterface(retrofit));
  }
}

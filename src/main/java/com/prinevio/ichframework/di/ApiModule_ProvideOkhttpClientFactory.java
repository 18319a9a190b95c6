/*
 * Produces the OkHttp client by resolving the cache provider and then the Application provider on
 * each get(), and passing both to ApiModule.provideOkhttpClient.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideOkhttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<Application> contextProvider;

  // The providers themselves are held, not their values, so nothing is built until get() runs.
  public ApiModule_ProvideOkhttpClientFactory(ApiModule module, Provider<Cache> cacheProvider,
      Provider<Application> contextProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkhttpClient(module, cacheProvider.get(), contextProvider.get());
  }

  public static ApiModule_ProvideOkhttpClientFactory create(ApiModule module,
      Provider<Cache> cacheProvider, Provider<Application> contextProvider) {
    return new ApiModule_ProvideOkhttpClientFactory(module, cacheProvider, contextProvider);
  }

  public static OkHttpClient provideOkhttpClient(ApiModule instance, Cache cache,
      Application context) {
    // A null client from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideOkhttpClient(cache, context));
  }
}

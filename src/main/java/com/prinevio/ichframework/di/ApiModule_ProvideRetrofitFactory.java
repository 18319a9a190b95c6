/*
 * Builds the Retrofit instance from ApiModule, taking its two inputs, the Gson and the
 * OkHttpClient, from their own providers. Each get() fetches both values, then passes them to the
 * module's provideRetrofit through the static helper, which rejects a null result.
 */
package com.prinevio.ichframework.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  // Provider handles rather than values, so the Gson and the client are resolved only when get()
  // runs, not when the factory is made.
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ProvideRetrofitFactory(ApiModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, gsonProvider.get(), okHttpClientProvider.get());
  }

  // Only wraps the three arguments; no provider is called until get().
  public static ApiModule_ProvideRetrofitFactory create(ApiModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ProvideRetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(ApiModule instance, Gson gson,
      OkHttpClient okHttpClient) {
    // A null Retrofit from the module turns into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(gson, okHttpClient));
  }
}

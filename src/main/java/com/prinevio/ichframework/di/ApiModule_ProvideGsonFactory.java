/*
 * Supplies the Gson that ApiModule provides: get() goes through the static provideGson helper,
 * which calls the module and rejects a null result.
 */
package com.prinevio.ichframework.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideGsonFactory(ApiModule module) {
    this.module = module;
  }

  // Asks the module again on every call; this factory keeps no instance of its own.
  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static ApiModule_ProvideGsonFactory create(ApiModule module) {
    return new ApiModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(ApiModule instance) {
    // A null Gson from the module turns into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}

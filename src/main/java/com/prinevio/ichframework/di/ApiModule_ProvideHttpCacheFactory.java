/*
 * Produces the HTTP cache by fetching the Application from its provider and calling
 * ApiModule.provideHttpCache once per get(); the factory itself keeps no instance.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final ApiModule module;

  private final Provider<Application> applicationProvider;

  public ApiModule_ProvideHttpCacheFactory(ApiModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideHttpCache(module, applicationProvider.get());
  }

  public static ApiModule_ProvideHttpCacheFactory create(ApiModule module,
      Provider<Application> applicationProvider) {
    return new ApiModule_ProvideHttpCacheFactory(module, applicationProvider);
  }

  public static Cache provideHttpCache(ApiModule instance, Application application) {
    // Enforces the non-nullable provider contract, so a null Cache from the module would throw
    // here.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpCache(application));
  }
}

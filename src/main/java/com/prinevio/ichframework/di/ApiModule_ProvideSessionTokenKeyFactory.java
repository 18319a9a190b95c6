/*
 * Produces the session header name by resolving the Application provider and calling
 * ApiModule.provideSessionTokenKey, which reads the name from a string resource.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideSessionTokenKeyFactory implements Factory<String> {
  private final ApiModule module;

  private final Provider<Application> ctxProvider;

  public ApiModule_ProvideSessionTokenKeyFactory(ApiModule module,
      Provider<Application> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public String get() {
    return provideSessionTokenKey(module, ctxProvider.get());
  }

  public static ApiModule_ProvideSessionTokenKeyFactory create(ApiModule module,
      Provider<Application> ctxProvider) {
    return new ApiModule_ProvideSessionTokenKeyFactory(module, ctxProvider);
  }

  public static String provideSessionTokenKey(ApiModule instance, Application ctx) {
    // A null result is rejected. The value reaches getHeaderValue through the "session" name
    // qualifier.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionTokenKey(ctx));
  }
}

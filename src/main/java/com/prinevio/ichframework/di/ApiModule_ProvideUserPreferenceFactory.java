/*
 * Produces the user model by resolving the Context provider and calling
 * ApiModule.provideUserPreference, which loads it from UserPreference on each get().
 */
package com.prinevio.ichframework.di;

import android.content.Context;

import com.prinevio.ichframework.model.UserModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideUserPreferenceFactory implements Factory<UserModel> {
  private final ApiModule module;

  private final Provider<Context> ctxProvider;

  public ApiModule_ProvideUserPreferenceFactory(ApiModule module, Provider<Context> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public UserModel get() {
    return provideUserPreference(module, ctxProvider.get());
  }

  public static ApiModule_ProvideUserPreferenceFactory create(ApiModule module,
      Provider<Context> ctxProvider) {
    return new ApiModule_ProvideUserPreferenceFactory(module, ctxProvider);
  }

  public static UserModel provideUserPreference(ApiModule instance, Context ctx) {
    // If UserPreference yields null, this check throws a NullPointerException rather than
    // injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreference(ctx));
  }
}

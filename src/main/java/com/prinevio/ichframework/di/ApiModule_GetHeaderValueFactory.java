/*
 * Builds the session header list by pulling the user model and the named session key from their
 * providers on each get() and passing them to ApiModule.getHeaderValue. The factory itself keeps
 * no result between calls.
 */
package com.prinevio.ichframework.di;

import com.prinevio.ichframework.model.UserModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_GetHeaderValueFactory implements Factory<ArrayList<AppHeader>> {
  private final ApiModule module;

  private final Provider<UserModel> userModelProvider;

  private final Provider<String> sessionKeyProvider;

  public ApiModule_GetHeaderValueFactory(ApiModule module,
      Provider<UserModel> userModelProvider, Provider<String> sessionKeyProvider) {
    this.module = module;
    this.userModelProvider = userModelProvider;
    this.sessionKeyProvider = sessionKeyProvider;
  }

  @Override
  public ArrayList<AppHeader> get() {
    return getHeaderValue(module, userModelProvider.get(), sessionKeyProvider.get());
  }

  public static ApiModule_GetHeaderValueFactory create(ApiModule module,
      Provider<UserModel> userModelProvider, Provider<String> sessionKeyProvider) {
    return new ApiModule_GetHeaderValueFactory(module, userModelProvider, sessionKeyProvider);
  }

  public static ArrayList<AppHeader> getHeaderValue(ApiModule instance, UserModel userModel,
      String key) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // which it does on its exception path.
    return Preconditions.checkNotNullFromProvides(instance.getHeaderValue(userModel, key));
  }
}

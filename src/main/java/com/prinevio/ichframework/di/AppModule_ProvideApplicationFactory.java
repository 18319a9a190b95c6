/*
 * Exposes the Application held by an AppModule as a Factory: get() asks the module through the
 * static helper, which returns the object the module was built with and rejects null.
 */
package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  // Only stores the module; the Application is read later, on each get().
  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  public static Application provideApplication(AppModule instance) {
    // A module built with a null Application fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication());
  }
}

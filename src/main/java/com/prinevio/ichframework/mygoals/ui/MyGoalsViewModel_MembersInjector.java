/*
 * Dagger members injector for MyGoalsViewModel. It keeps a provider of CarePlanRepository, and on
 * injectMembers takes one instance from it and writes it into the view model's repository field.
 */
package com.prinevio.ichframework.mygoals.ui;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyGoalsViewModel_MembersInjector implements MembersInjector<MyGoalsViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public MyGoalsViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MyGoalsViewModel> create(Provider<CarePlanRepository> repositoryProvider) {
    return new MyGoalsViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyGoalsViewModel instance) {
    // A fresh get() runs on each injection; whether callers share one repository depends on how
    // the provider's binding is scoped.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(MyGoalsViewModel instance, CarePlanRepository repository) {
    // A direct field write works because @JvmField exposes repository as a public Java field.
    instance.repository = repository;
  }
}

/*
 * Fills the repository field of a MyPlanTasksViewModel for Dagger. The create factory and the
 * constructor both keep the provider. injectMembers resolves the provider and delegates to the
 * static injectRepository, which performs the single field assignment.
 */
package com.prinevio.ichframework.myplans.viewmodels;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyPlanTasksViewModel_MembersInjector implements MembersInjector<MyPlanTasksViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public MyPlanTasksViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MyPlanTasksViewModel> create(
      Provider<CarePlanRepository> repositoryProvider) {
    return new MyPlanTasksViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyPlanTasksViewModel instance) {
    // The provider is resolved here, at injection time, not when the injector is built.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(MyPlanTasksViewModel instance, CarePlanRepository repository) {
    instance.repository = repository;
  }
}

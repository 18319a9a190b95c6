/*
 * Dagger member injection for MyPlanProblemsViewModel. injectMembers pulls a repository from the
 * stored provider and passes it to injectRepository, which overwrites the view model's repository
 * field. Callers holding a repository can call that static method directly and skip the provider.
 */
package com.prinevio.ichframework.myplans.viewmodels;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyPlanProblemsViewModel_MembersInjector implements MembersInjector<MyPlanProblemsViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public MyPlanProblemsViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MyPlanProblemsViewModel> create(
      Provider<CarePlanRepository> repositoryProvider) {
    return new MyPlanProblemsViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyPlanProblemsViewModel instance) {
    // Each call takes a fresh value from the provider rather than one cached in this object.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(MyPlanProblemsViewModel instance,
      CarePlanRepository repository) {
    instance.repository = repository;
  }
}

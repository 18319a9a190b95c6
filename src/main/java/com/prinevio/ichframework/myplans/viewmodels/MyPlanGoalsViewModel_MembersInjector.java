/*
 * Sets the care-plan repository on a MyPlanGoalsViewModel for Dagger member injection. The
 * provider is kept and queried once per injectMembers call. The static injectRepository lets a
 * component assign a repository it already holds, without going through the provider.
 */
package com.prinevio.ichframework.myplans.viewmodels;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyPlanGoalsViewModel_MembersInjector implements MembersInjector<MyPlanGoalsViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public MyPlanGoalsViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<MyPlanGoalsViewModel> create(
      Provider<CarePlanRepository> repositoryProvider) {
    return new MyPlanGoalsViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(MyPlanGoalsViewModel instance) {
    // Each injection asks the provider again, so whether instances share one repository depends on
    // how the provider is bound.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(MyPlanGoalsViewModel instance, CarePlanRepository repository) {
    instance.repository = repository;
  }
}

/*
 * Fills CarePlanViewModel's injected repository field. injectMembers asks the Provider for an
 * instance on every call, so the provider's scope decides whether view models share a repository.
 */
package com.prinevio.ichframework.newcareplan.viewmodels;

import com.prinevio.ichframework.network_new.repository.CarePlanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarePlanViewModel_MembersInjector implements MembersInjector<CarePlanViewModel> {
  private final Provider<CarePlanRepository> repositoryProvider;

  public CarePlanViewModel_MembersInjector(Provider<CarePlanRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CarePlanViewModel> create(Provider<CarePlanRepository> repositoryProvider) {
    return new CarePlanViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CarePlanViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(CarePlanViewModel instance, CarePlanRepository repository) {
    instance.repository = repository;
  }
}

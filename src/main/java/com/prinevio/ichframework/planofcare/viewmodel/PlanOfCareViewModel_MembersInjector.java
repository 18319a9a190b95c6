/*
 * Fills a PlanOfCareViewModel's repository field: injectMembers takes one value from the stored
 * provider per call and hands it to the static injectRepository, which assigns it.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanOfCareViewModel_MembersInjector implements MembersInjector<PlanOfCareViewModel> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public PlanOfCareViewModel_MembersInjector(Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PlanOfCareViewModel> create(Provider<PlanOfCareRepository> repositoryProvider) {
    return new PlanOfCareViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PlanOfCareViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * Assigns the field directly, so the field has to stay visible to this package for this line to
   * compile.
   */
  public static void injectRepository(PlanOfCareViewModel instance, PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}

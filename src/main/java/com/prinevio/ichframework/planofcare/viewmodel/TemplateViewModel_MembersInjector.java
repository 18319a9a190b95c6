/*
 * Sets a TemplateViewModel's repository field: injectMembers gets a value from the stored provider
 * on every call and passes it to the static injectRepository, which writes the field.
 */
package com.prinevio.ichframework.planofcare.viewmodel;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TemplateViewModel_MembersInjector implements MembersInjector<TemplateViewModel> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public TemplateViewModel_MembersInjector(Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Does the same as the constructor, but returns the injector typed as a MembersInjector.
   */
  public static MembersInjector<TemplateViewModel> create(Provider<PlanOfCareRepository> repositoryProvider) {
    return new TemplateViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TemplateViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(TemplateViewModel instance, PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}

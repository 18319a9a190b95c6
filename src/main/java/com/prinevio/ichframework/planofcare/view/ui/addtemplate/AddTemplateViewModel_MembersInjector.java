/*
 * Sets an AddTemplateViewModel's repository field from a provider: injectMembers asks the stored
 * provider for a value on each call and passes it to the static injectRepository, which assigns
 * the field directly.
 */
package com.prinevio.ichframework.planofcare.view.ui.addtemplate;

import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddTemplateViewModel_MembersInjector implements MembersInjector<AddTemplateViewModel> {
  private final Provider<PlanOfCareRepository> repositoryProvider;

  public AddTemplateViewModel_MembersInjector(Provider<PlanOfCareRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AddTemplateViewModel> create(Provider<PlanOfCareRepository> repositoryProvider) {
    return new AddTemplateViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AddTemplateViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * Can also be called on its own to set the field without a provider; it overwrites any value
   * already there.
   */
  public static void injectRepository(AddTemplateViewModel instance, PlanOfCareRepository repository) {
    instance.repository = repository;
  }
}

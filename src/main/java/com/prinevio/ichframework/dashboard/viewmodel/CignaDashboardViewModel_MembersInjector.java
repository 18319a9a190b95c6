/*
 * Fills the repository field of a CignaDashboardViewModel with a DashboardRepository taken from
 * the provider. injectMembers calls the provider each time, so which instance arrives depends on
 * the provider's scope.
 */
package com.prinevio.ichframework.dashboard.viewmodel;

import com.prinevio.ichframework.network_new.repository.DashboardRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CignaDashboardViewModel_MembersInjector implements MembersInjector<CignaDashboardViewModel> {
  private final Provider<DashboardRepository> repositoryProvider;

  public CignaDashboardViewModel_MembersInjector(Provider<DashboardRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<CignaDashboardViewModel> create(Provider<DashboardRepository> repositoryProvider) {
    return new CignaDashboardViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(CignaDashboardViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * Writes the field directly, so repository must not be private in CignaDashboardViewModel.
   */
  public static void injectRepository(CignaDashboardViewModel instance, DashboardRepository repository) {
    instance.repository = repository;
  }
}

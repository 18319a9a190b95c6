/*
 * Dagger members injector for LabGraphViewModel. On each injection it writes one LabsRepository
 * from the provider into the view model's repository field.
 */
package com.prinevio.ichframework.medicalsummary.lab.viewmodels;

import com.prinevio.ichframework.medicalsummary.lab.LabsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LabGraphViewModel_MembersInjector implements MembersInjector<LabGraphViewModel> {
  private final Provider<LabsRepository> repositoryProvider;

  public LabGraphViewModel_MembersInjector(Provider<LabsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<LabGraphViewModel> create(Provider<LabsRepository> repositoryProvider) {
    return new LabGraphViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(LabGraphViewModel instance) {
    // Gets a repository from the provider on each injection call.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(LabGraphViewModel instance, LabsRepository repository) {
    // Writes straight into the view model's repository field.
    instance.repository = repository;
  }
}

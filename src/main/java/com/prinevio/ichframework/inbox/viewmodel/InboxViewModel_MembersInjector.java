/*
 * Fills InboxViewModel's public repository field for Dagger. injectMembers asks the provider for
 * an InboxRepository and writes it straight into the field through injectRepository.
 */
package com.prinevio.ichframework.inbox.viewmodel;

import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxViewModel_MembersInjector implements MembersInjector<InboxViewModel> {
  private final Provider<InboxRepository> repositoryProvider;

  public InboxViewModel_MembersInjector(Provider<InboxRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<InboxViewModel> create(Provider<InboxRepository> repositoryProvider) {
    return new InboxViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(InboxViewModel instance) {
    // The provider is asked once for each instance injected.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(InboxViewModel instance, InboxRepository repository) {
    instance.repository = repository;
  }
}

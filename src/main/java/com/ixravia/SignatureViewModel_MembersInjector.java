/*
 * Dagger members injector that fills the repository field of an already built SignatureViewModel.
 * injectMembers takes one repository from the provider and hands it to the static
 * injectRepository, which writes the field directly.
 */
package com.ixravia;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignatureViewModel_MembersInjector implements MembersInjector<SignatureViewModel> {
  private final Provider<SignatureRepository> repositoryProvider;

  public SignatureViewModel_MembersInjector(Provider<SignatureRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SignatureViewModel> create(
      Provider<SignatureRepository> repositoryProvider) {
    return new SignatureViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SignatureViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(SignatureViewModel instance,
      SignatureRepository repository) {
    // Any repository already present is replaced, and a null argument is stored unchanged.
    instance.repository = repository;
  }
}

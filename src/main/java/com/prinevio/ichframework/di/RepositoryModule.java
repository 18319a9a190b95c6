package com.prinevio.ichframework.di;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.network_new.repository.InboxRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Repositories that are shared for the life of the component. The other repositories are built
 * through their @Inject constructors, a new one for each injection.
 */
@Module
public class RepositoryModule {

    //Returns the inbox repository shared by every inbox view model
    @Provides
    @Singleton
    InboxRepository provideInboxRepository(WebServiceApi api, Application appContext) {
        return new InboxRepository(api, appContext);
    }
}

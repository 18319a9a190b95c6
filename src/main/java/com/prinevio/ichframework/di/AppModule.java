package com.prinevio.ichframework.di;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Hands the running Application to the other modules. The component must be built with an
 * instance of this module, since the Application is supplied at construction.
 */
@Module
public class AppModule {

    Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    //Returns the application the component was built for
    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }
}

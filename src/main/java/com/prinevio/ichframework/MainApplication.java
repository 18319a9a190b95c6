/*
 * Application subclass that keeps a static reference to itself once created and, on request,
 * builds the dependency-injection component from an app module and an API module aimed at
 * Constants.BASE_URL. getInstance returns null before onCreate, and getApiComponent returns null
 * until setupDependency has run, so callers must trigger setup first.
 */
package com.prinevio.ichframework;

import androidx.multidex.MultiDexApplication;

import com.prinevio.ichframework.di.ApiComponent;
import com.prinevio.ichframework.di.ApiModule;
import com.prinevio.ichframework.di.AppModule;
import com.prinevio.ichframework.di.DaggerApiComponent;
import com.prinevio.ichframework.utils.Constants;

public class MainApplication extends MultiDexApplication {

    private static MainApplication mainApplication;
    private ApiComponent mApiComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = this;
    }

    // Builds the component and injects its dependencies into this application.
    public void setupDependency() {
        // The component must be built before inject is called on it, since inject uses the field
        // this call assigns.
        initAppComponent();
        mApiComponent.inject(this);
    }

    private void initAppComponent() {
        mApiComponent = DaggerApiComponent
                .builder()
                .appModule(new AppModule(this))
                .apiModule(new ApiModule(Constants.BASE_URL))
                .build();
    }

    public static MainApplication getInstance() {
        return mainApplication;
    }

    public ApiComponent getApiComponent() {
        return mApiComponent;
    }
}

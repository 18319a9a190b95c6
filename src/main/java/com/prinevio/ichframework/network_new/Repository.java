package com.prinevio.ichframework.network_new;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import javax.inject.Inject;

/**
 * Base of the Retrofit repositories. Subclasses call the shared WebServiceApi through api.
 */
public class Repository {

    protected WebServiceApi api;

    @Inject
    public Repository(WebServiceApi apiService, Application appContext) {
        this.api = apiService;
    }
}

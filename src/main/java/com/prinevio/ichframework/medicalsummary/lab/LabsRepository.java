/*
 * Repository for the lab graph calls, built by Dagger from WebServiceApi and the Application.
 */
package com.prinevio.ichframework.medicalsummary.lab;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.network_new.Repository;

import javax.inject.Inject;

/**
 * Lab graph calls of WebServiceApi.
 */
public class LabsRepository extends Repository {

    @Inject
    public LabsRepository(WebServiceApi apiService, Application appContext) {
        super(apiService, appContext);
    }
}

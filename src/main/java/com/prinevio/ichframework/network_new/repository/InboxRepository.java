package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.network_new.Repository;

/**
 * Inbox calls of WebServiceApi. RepositoryModule keeps one instance per component.
 */
public class InboxRepository extends Repository {

    public InboxRepository(WebServiceApi apiService, Application appContext) {
        super(apiService, appContext);
    }
}

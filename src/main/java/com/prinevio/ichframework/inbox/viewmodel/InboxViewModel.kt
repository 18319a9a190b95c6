package com.prinevio.ichframework.inbox.viewmodel

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.network_new.repository.InboxRepository

import javax.inject.Inject

/**
 * The repository is injected from MainApplication's apiComponent in init; it stays null until
 * setupDependency() has built the component.
 */
class InboxViewModel : BaseViewModel() {

    @JvmField
    @Inject
    var repository: InboxRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }
}

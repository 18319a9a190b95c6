package com.prinevio.ichframework.planofcare.viewmodel

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository

import javax.inject.Inject

/**
 * The repository is injected from MainApplication's apiComponent in init; it stays null until
 * setupDependency() has built the component.
 */
class TemplateViewModel : BaseViewModel() {

    @JvmField
    @Inject
    var repository: PlanOfCareRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }
}

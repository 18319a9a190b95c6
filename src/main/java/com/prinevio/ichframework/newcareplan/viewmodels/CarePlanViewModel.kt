package com.prinevio.ichframework.newcareplan.viewmodels

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.network_new.repository.CarePlanRepository

import javax.inject.Inject

/**
 * The repository is injected from MainApplication's apiComponent in init; it stays null until
 * setupDependency() has built the component.
 */
class CarePlanViewModel : BaseViewModel() {

    @JvmField
    @Inject
    var repository: CarePlanRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }
}

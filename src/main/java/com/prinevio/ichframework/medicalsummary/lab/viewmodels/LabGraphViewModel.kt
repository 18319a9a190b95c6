package com.prinevio.ichframework.medicalsummary.lab.viewmodels

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.medicalsummary.lab.LabsRepository

import javax.inject.Inject

/**
 * The repository is injected from MainApplication's apiComponent in init; it stays null until
 * setupDependency() has built the component.
 */
class LabGraphViewModel : BaseViewModel() {

    @JvmField
    @Inject
    var repository: LabsRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }
}

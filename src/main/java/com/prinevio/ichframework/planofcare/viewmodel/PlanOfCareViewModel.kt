/*
 * Hands plan-of-care data from an injected PlanOfCareRepository to the UI as LiveData. The
 * repository is filled in by the application's apiComponent while the ViewModel is being
 * constructed, so MainApplication must be ready before then. Each getter returns the repository's
 * LiveData or null, logging either the missing repository or the exception message, so callers
 * must handle null.
 */
package com.prinevio.ichframework.planofcare.viewmodel

import androidx.lifecycle.LiveData

import com.prinevio.framework.v2.network_new.Resource
import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse
import com.prinevio.ichframework.network_new.repository.PlanOfCareRepository
import com.prinevio.ichframework.planofcare.model.CarePlan
import com.prinevio.ichframework.utils.LogUtils

import javax.inject.Inject

class PlanOfCareViewModel : BaseViewModel() {

    private var patientId : String? = null

    @JvmField
    @Inject
    var repository: PlanOfCareRepository? = null

    private val TAG = "PlanOfCareViewModel"

    /**
     * Injecting in init sets the repository before any getter can run.
     */
    init {
        val mainApplication = MainApplication.getInstance()
        mainApplication.apiComponent.inject(this)
    }

    /**
     * Passes an empty string and null straight to the repository; a null return means the
     * repository is missing or the call threw.
     */
    fun getPlanOfCare(): LiveData<ApiResponse<CarePlanListApiResponse>>? {
        try {
            repository?.let {
                return it.getPlanOfCare("",null)
            }?: kotlin.run {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
        } catch (e: Exception) {
            LogUtils.LOGE(TAG,"getPlanOfCare() " +e.message)
        }
        return null
    }

    /**
     * Returns the same kind of null result as getPlanOfCare, but its LiveData carries a Resource
     * wrapping care plans grouped by string key.
     */
    fun getPlanOfCareTest(): LiveData<Resource<Map<String,ArrayList<CarePlan>>>>? {
        try {
            repository?.let {
                it.getPlanOfCareTest("",null)
                return it.getPlanOfCareTest("",null)
            }?: kotlin.run {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
        } catch (e: Exception) {
            LogUtils.LOGE(TAG,"getPlanOfCare() " +e.message)
        }
        return null
    }

    /**
     * Requests the template list with an empty string argument, and returns null on the same two
     * failures as the other getters.
     */
    fun getPlanOfCareTemplate(): LiveData<ApiResponse<CarePlanListApiResponse>>? {
        try {
            repository?.let {
                return it.getTemplate("")
            }?: kotlin.run {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
        } catch (e: Exception) {
            LogUtils.LOGE(TAG,"getPlanOfCare() " +e.message)
        }
        return null
    }

}

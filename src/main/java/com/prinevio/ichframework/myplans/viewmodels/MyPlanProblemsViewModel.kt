/*
 * Fetches care plans and problems through the injected `CarePlanRepository` and flattens grouped
 * care plans into one list for display. `getPlanOfCare` rebuilds `filteredHashMap` on every call
 * with a status filter holding only "open", so earlier contents are discarded. `getListOfProblems`
 * drops the patient-added group unless `isPatientAddedProblemShowing` is true, then returns a new
 * `LiveData` that already holds the result.
 */
package com.prinevio.ichframework.myplans.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.myplans.utils.MyPlanUtils
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse
import com.prinevio.ichframework.network_new.repository.CarePlanRepository
import com.prinevio.ichframework.planofcare.model.CarePlan
import com.prinevio.ichframework.utils.LogUtils

import javax.inject.Inject

import org.json.JSONArray

class MyPlanProblemsViewModel : MyPlanBaseViewModel() {

    /**
     * When false, `getListOfProblems` removes the "patientAddedPlanOfCare" entry before
     * flattening.
     */
    var isPatientAddedProblemShowing: Boolean = false

    /**
     * Maps a filter name to a JSON array of its values; it stays null until `getPlanOfCare` first
     * runs.
     */
    var filteredHashMap: HashMap<String, JSONArray>? = null


    @JvmField
    @Inject
    var repository: CarePlanRepository? = null
    companion object {
        const val TAG = "MyPlanProblemViewModel"
        const val KEY_PATIENT_ADDED_CARE_PLAN: String = "patientAddedPlanOfCare"
    }

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }

    fun getPlanOfCare(): LiveData<ApiResponse<CarePlanListApiResponse>>? {
        // This must run before the repository call, because it is what makes `filteredHashMap`
        // non-null.
        setDefaultFilter(false)
        return try {
            repository?.getCarePlan(filteredHashMap)
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() ${e.message}")
            null
        }
    }

    fun getProblems(
        filters: List<String>
    ): LiveData<ApiResponse<CarePlanListApiResponse>>? {
        return try {
            repository?.getProblems(filters)
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "getGoals() ${e.message}")
            null
        }
    }

    /**
     * With `isResetFilter` true the status array stays empty; this class only calls it with false.
     */
    private fun setDefaultFilter(isResetFilter: Boolean) {
        filteredHashMap = HashMap()
        var statusArray = JSONArray()
        if (!isResetFilter) {
            statusArray.put(MyPlanUtils.STATUS_OPEN)
        }
        // The literal key "status" has the same value as `MyPlanUtils.KEY_STATUS`.
        filteredHashMap!!["status"] = statusArray
    }

    /**
     * This removes the patient-added key from the caller's own map, not a copy. Example:
     * {"patientAddedPlanOfCare":[A], "x":[B,C]} with the flag false returns [B,C], and the map
     * loses its first key. Output order follows the map's iteration order.
     */
    fun getListOfProblems(problemMap: MutableMap<String, ArrayList<CarePlan>>): LiveData<List<CarePlan>> {

        val list = java.util.ArrayList<CarePlan>()
        if (problemMap.isNotEmpty()) {

            if (!isPatientAddedProblemShowing)
                problemMap.remove(KEY_PATIENT_ADDED_CARE_PLAN)
            for (carePlanList in problemMap) {
                for (item in carePlanList.value) {
                    list.add(item)
                }
            }
        }
        // A new `LiveData` is built on each call and its value is set synchronously, so this must
        // run on the main thread.
        val listOfProblems = MutableLiveData<List<CarePlan>>()
        listOfProblems.value = list
        return listOfProblems
    }

    /**
     * Returns a fresh list holding "open" and "inactive" each time, so callers may edit it without
     * affecting other callers.
     */
    fun getDefaultFilter(): MutableList<String> {
        val defaultFilterStatusSelected = mutableListOf<String>()
        defaultFilterStatusSelected.add(MyPlanUtils.STATUS_OPEN)
        defaultFilterStatusSelected.add(MyPlanUtils.STATUS_INACTIVE)
        return defaultFilterStatusSelected
    }
}

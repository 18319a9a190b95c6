/*
 * Loads and posts plan notes by forwarding to the `CarePlanRepository`, which `apiComponent`
 * injects in `init`. Both methods first check for a null repository, log it and return null. They
 * also return null if the repository call throws, so null means no request `LiveData` was
 * produced. `notesData` is a holder that callers may fill; nothing in this class writes to it.
 */
package com.prinevio.ichframework.myplans.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.myplans.utils.MyPlanUtils
import com.prinevio.ichframework.network_new.repository.CarePlanRepository
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel
import com.prinevio.ichframework.utils.LogUtils

import javax.inject.Inject

class MyPlanNotesViewModel : ViewModel() {

    @JvmField
    @Inject
    var repository: CarePlanRepository? = null

    companion object {
        const val TAG: String = "MyPlanNotesViewModel"
    }

    var notesData: MutableLiveData<List<PlanOfCareCommentModel>> = MutableLiveData()

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }

    /**
     * `url` goes to the repository unchanged. Failures here are logged under `MyPlanUtils.TAG`,
     * while `postNote` uses this class's own `TAG`.
     */
    fun getNotes(url: String): LiveData<ApiResponse<ResponseWrapper<List<PlanOfCareCommentModel>>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(MyPlanUtils.TAG, "Repository null ")
                // Returning inside the `try` leaves the function at once with null, without
                // reaching the catch.
                return null
            }
            // The null case has already returned above, which is why `!!` is used here.
            repository!!.getNotes(url)
        } catch (e: Exception) {
            LogUtils.LOGE(MyPlanUtils.TAG, "getNotes() ${e.message}")
            null
        }
    }

    fun postNote(route: String, textNote: String):
            LiveData<ApiResponse<ResponseWrapper<PlanOfCareCommentModel>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.addNote(route, textNote)
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() ${e.message}")
            null
        }
    }
}

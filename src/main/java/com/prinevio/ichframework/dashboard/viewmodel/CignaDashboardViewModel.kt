/*
 * Exposes dashboard data to the UI by forwarding each request to an injected DashboardRepository
 * and returning its LiveData stream unchanged. The repository is filled in by the application's
 * API component during construction, so every fetch method depends on that injection. When the
 * repository is missing or the call throws, each fetch method logs and returns null, so callers
 * must handle a null stream as well as the ApiResponse states. getFilteredVitals works on an
 * already loaded vitals list and merges the two blood pressure readings into one entry.
 */
package com.prinevio.ichframework.dashboard.viewmodel

import androidx.lifecycle.LiveData
import com.prinevio.framework.v2.model.CignaGuidanceModel
import com.prinevio.framework.v2.model.DashboardCardModel
import com.prinevio.framework.v2.model.GamificationModel
import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.di.viewmodel.BaseViewModel
import com.prinevio.ichframework.healthtracker.model.HtQuestions
import com.prinevio.ichframework.network_new.repository.DashboardRepository
import com.prinevio.ichframework.planofcare.model.CustomGoalModel
import com.prinevio.ichframework.utils.LogUtils
import com.prinevio.vitals.model.VitalsDataModel
import javax.inject.Inject

class CignaDashboardViewModel() : BaseViewModel() {
    /**
     * BP_SYS and BP_DIS resolve to "BloodPressure_Systolic" and "BloodPressure_Diastolic", and
     * getFilteredVitals compares VitalsDataModel.vital against them exactly; TAG_BLOODPRESSURE
     * names the merged entry.
     */
    companion object {
        const val TAG = "CignaDashboardViewModel"
        const val TAG_BLOODPRESSURE = "BloodPressure"
        const val BP_SYS = TAG_BLOODPRESSURE + "_Systolic"
        const val BP_DIS = TAG_BLOODPRESSURE + "_Diastolic"
    }

    /**
     * Set by the inject call in init; while it is null, every fetch method below logs and returns
     * null instead of a stream.
     */
    @JvmField
    @Inject
    var repository: DashboardRepository? = null

    init {
        MainApplication.getInstance().apiComponent.inject(this)
    }

    /**
     * Every fetch method here follows this pattern: a null result means either no repository or an
     * exception from the repository call, and only the log tells the two cases apart.
     */
    fun getInspirationalMsg(): LiveData<ApiResponse<ResponseWrapper<String>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getInspirationalMsg()
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.message)
            null
        }
    }

    fun getDashboardVitals(): LiveData<ApiResponse<ResponseWrapper<List<VitalsDataModel>>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getDashboardVitals()
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.message)
            null
        }    }


    fun getDashboardGoals(): LiveData<ApiResponse<ResponseWrapper<List<CustomGoalModel>>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getDashboardGoals()
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.message)
            null
        }    }

    /**
     * Always builds a new list. When both a systolic and a diastolic entry exist, every entry with
     * either name is dropped and one merged BloodPressure entry is appended at the end. Otherwise
     * the input is copied unchanged, so a lone systolic or diastolic reading stays as it is.
     * Example: [Weight, BloodPressure_Systolic 120, BloodPressure_Diastolic 80] gives [Weight,
     * BloodPressure "120/80"].
     */
    fun getFilteredVitals(list:List<VitalsDataModel>):List<VitalsDataModel>{

        //  filter of blood pressure
        var bpSys:VitalsDataModel? = null
        var bpDia: VitalsDataModel? = null
        var filteredList:ArrayList<VitalsDataModel>  = ArrayList<VitalsDataModel>()

        // find takes only the first match, so with duplicate readings only the first of each feeds
        // the merged value, while the filter below still removes all of them.
        bpSys = list.find { it.vital ==  BP_SYS }
        bpDia = list.find { it.vital ==  BP_DIS }
        if(bpSys != null && bpDia != null){
            // combine BP  into one model
            val vitalsDataModel = VitalsDataModel()
            vitalsDataModel.vital=TAG_BLOODPRESSURE
            vitalsDataModel.value= bpSys!!.value +"/"+ bpDia!!.value
            // Date and unit come from the diastolic reading and sort comes from the systolic one;
            // the other reading's values for these fields are dropped.
            vitalsDataModel.date= bpDia!!.date
            vitalsDataModel.unit = bpDia!!.unit
            vitalsDataModel.sort = bpSys!!.sort

            // Non BP Vitals
            val nonBPVitals = list.filter { ( it.vital != BP_SYS && it.vital !=  BP_DIS ) }

            filteredList.addAll(nonBPVitals)
            filteredList.add(vitalsDataModel)
        }
        else{
            filteredList.addAll(list)
        }

        return filteredList
    }

    fun getDashboardCards():LiveData<ApiResponse<ResponseWrapper<DashboardCardModel>>>?{
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getDashboardCards()
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.message)
            null
        }    }

    fun getDashboardGuidance():LiveData<ApiResponse<ResponseWrapper<CignaGuidanceModel>>>?{

        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getGuidanceTips()
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getPlanOfCare() " + ex.message)
            null
        }

    }

    fun getGamification(): LiveData<ApiResponse<ResponseWrapper<GamificationModel>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getGamification()
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getGamification() " + ex.message)
            null
        }    }

    /**
     * collectionId is passed unchanged to the repository's ad hoc question set call.
     */
    fun getAddHocQuestionSet(collectionId: String): LiveData<ApiResponse<ResponseWrapper<HtQuestions>>>? {
        return try {
            if (repository == null) {
                LogUtils.LOGE(TAG, "Repository null ")
                return null
            }
            repository!!.getAddHocQquestionSet(collectionId)
        } catch (ex: java.lang.Exception) {
            LogUtils.LOGE(TAG, "getAddHocQuestionSet() " + ex.message)
            null
        }    }

}

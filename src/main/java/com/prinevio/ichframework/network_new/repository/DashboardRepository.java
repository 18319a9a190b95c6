/*
 * Gives dashboard screens LiveData for the different kinds of dashboard content, such as vitals,
 * cards, goals and a question set. Every method returns the LiveData of one WebServiceApi call
 * unchanged. Nothing is cached or transformed here, so each call starts a new request through the
 * api object inherited from Repository.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.framework.v2.model.DashboardCardModel;
import com.prinevio.framework.v2.model.GamificationModel;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ResponseWrapper;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.planofcare.model.CustomGoalModel;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.List;

import javax.inject.Inject;

public class DashboardRepository extends Repository {
    /**
     * Both dependencies go straight to Repository, which holds the api used by every method below.
     */
    @Inject
    public DashboardRepository(WebServiceApi apiService, Application appContext) {
        super(apiService, appContext);
    }

    public LiveData<ApiResponse<ResponseWrapper<List<VitalsDataModel>>>> getDashboardVitals(){
        return api.getDashboardVitals();
    }

    public LiveData<ApiResponse<ResponseWrapper<String>>> getInspirationalMsg(){
        return api.getInspirationalMsg();
    }

    public LiveData<ApiResponse<ResponseWrapper<DashboardCardModel>>> getDashboardCards(){
        return api.getDashboardCards();
    }

    /**
     * The name refers to guidance tips, but the data comes from api.getDashboardGuidance.
     */
    public LiveData<ApiResponse<ResponseWrapper<CignaGuidanceModel>>> getGuidanceTips(){
        return api.getDashboardGuidance();
    }

    public LiveData<ApiResponse<ResponseWrapper<List<CustomGoalModel>>>> getDashboardGoals() {
        return api.getDashboardGoals();
    }

    public LiveData<ApiResponse<ResponseWrapper<GamificationModel>>> getGamification() {
        return api.getGamification();
    }

    /**
     * quesSetId is passed on unchanged and selects which question set the api loads.
     */
    public LiveData<ApiResponse<ResponseWrapper<HtQuestions>>> getAddHocQquestionSet(String quesSetId) {
        return api.getAddHocQquestionSet(quesSetId);
    }
}

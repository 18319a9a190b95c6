/*
 * Hands WebServiceApi's plan-of-care and template calls to callers as LiveData. getPlanOfCare and
 * getTemplate return the ApiResponse unchanged, while getPlanOfCareTest issues the same plan
 * request and maps each answer into a Resource holding either the grouped problems or the error
 * text.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.prinevio.framework.v2.network_new.Resource;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

/**
 * Plan-of-care calls of WebServiceApi: the patient's plan and the provisioned templates.
 */
public class PlanOfCareRepository extends Repository {

    /**
     * Built by injection; the Application goes to Repository, whose constructor does not keep it.
     */
    @Inject
    public PlanOfCareRepository(WebServiceApi apiService, Application appContext) {
        super(apiService, appContext);
    }

    public LiveData<ApiResponse<CarePlanListApiResponse>> getPlanOfCare(String userId, Map body) {
        return api.getPlanOfCare(userId, body);
    }

    /**
     * The same request as getPlanOfCare, with the answer reduced to its problem groups, or to the
     * error message of a failed call.
     */
    public LiveData<Resource<Map<String, ArrayList<CarePlan>>>> getPlanOfCareTest(String userId, Map body) {
        // Transformations.map calls the lambda on the main thread for each value the source emits,
        // so every response becomes a new Resource.
        return Transformations.map(api.getPlanOfCare(userId, body), response -> {
            if (response.isSuccessful() && response.getBody() != null) {
                // getMsg can itself be null when the JSON has no "message" key; the Resource then
                // holds neither data nor error.
                return new Resource<Map<String, ArrayList<CarePlan>>>(response.getBody().getMsg(), null);
            }
            return new Resource<Map<String, ArrayList<CarePlan>>>(null, response.getErrorMessage());
        });
    }

    /**
     * Templates are parsed into CarePlanListApiResponse, the same grouped shape as the plan.
     */
    public LiveData<ApiResponse<CarePlanListApiResponse>> getTemplate(String userId) {
        return api.getTemplate(userId);
    }
}

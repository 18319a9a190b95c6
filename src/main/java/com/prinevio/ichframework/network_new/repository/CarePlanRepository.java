/*
 * Gives care plan screens LiveData results from WebServiceApi. getCarePlan, updateStatus, getNotes
 * and addNote build a full URL from Constants.BASE_URL; getCarePlan adds a query string made by
 * getFilterParam from the status filter. The other methods pass their arguments unchanged to the
 * matching api method and return its LiveData. Nothing is cached here, and every request is sent
 * by the api object inherited from Repository.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ResponseWrapper;
import com.prinevio.ichframework.myplans.model.MyPlanBadge;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.newcareplan.model.CarePlanPostGoalModel;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanRepository extends Repository {
    /**
     * Takes the same two dependencies as Repository and only forwards them.
     */
    @Inject
    public CarePlanRepository(WebServiceApi apiService, Application appContext) {
        super(apiService, appContext);
    }

    /*
    * Get Care Plan data filtered by status
    * */
    public LiveData<ApiResponse<CarePlanListApiResponse>> getCarePlan(Map FilterParams) {
        Map<String, List<JSONObject>> filParam = new HashMap<>();
        filParam.put("priority",new ArrayList<JSONObject>());
        filParam.put("status",new ArrayList<JSONObject>());
        filParam.put("createdBy",new ArrayList<JSONObject>());
        filParam.put("assignedTo",new ArrayList<JSONObject>());

        // Only the status filter reaches the query. For example, a map with status set to a
        // JSONArray of open and closed gives v2/careplan?status[]=open&status[]=closed, while a
        // null map leaves the query after the question mark empty.
        String url = Constants.BASE_URL + String.format("v2/careplan?%s", getFilterParam(FilterParams));
        LiveData<ApiResponse<CarePlanListApiResponse>> apiResponseLiveData = api.getCarePlan(url);
        // The null check only picks a log line; the LiveData is returned either way.
        if (apiResponseLiveData == null){
            LogUtils.LOGD("PLAN_OF_CARE", "response null");
        } else {
            LogUtils.LOGD("PLAN_OF_CARE", "response received");
        }
        return apiResponseLiveData;
    }

    public LiveData<ApiResponse<ResponseWrapper<String>>> updateStatus(HashMap<String, String> map, String id){
        // id is appended to BASE_URL as is, so callers pass the full path below the base URL.
        String url = Constants.BASE_URL + id;
        return api.updateCarePlanStatus(url,map);
    }

    public LiveData<ApiResponse<ResponseWrapper<List<PlanOfCareCommentModel>>>> getNotes(String id){
        // Same URL rule as updateStatus: the id is the whole path after the base URL.
        String url = Constants.BASE_URL + id;
        return api.getNotes(url);
    }

    public LiveData<ApiResponse<ResponseWrapper<PlanOfCareCommentModel>>> addNote(String userId, String noteText){
        // Same URL rule: userId is appended directly as the path after BASE_URL.
        String url = Constants.BASE_URL + userId;
        HashMap<String, String> map = new HashMap<>();
        // The request body holds the single key text.
        map.put("text", noteText);
        return api.addNote(url, map);
    }

    /**
     * Keys must be Strings and values JSONArrays, or the casts throw. Only the key status, matched
     * in any letter case, is used, and other keys are skipped. isFirstPriority puts an ampersand
     * before every value except the first.
     */
    private String getFilterParam(Map FilterParams) {

        StringBuilder stringBuilder = new StringBuilder();
        if(FilterParams == null)
            return "";
        boolean isFirstPriority = true;
        Iterator iterator = FilterParams.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            JSONArray list = (JSONArray)entry.getValue();
            if(key.equalsIgnoreCase("status")) {
                for (int index = 0; index < list.length(); index++) {
                    if(isFirstPriority)
                        isFirstPriority = false;
                    else
                        stringBuilder.append("&");
                    try {
                        // Each element is appended in its toString form. A JSONException on one
                        // element is printed, and that element's value is left out.
                        stringBuilder.append("status[]=").append(list.get(index));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LogUtils.LOGD("FILTER_PARAM", stringBuilder.toString());
        return stringBuilder.toString();
    }

    public LiveData<ApiResponse<CarePlanListApiResponse>> getProblems(List<String> ids){
        // This and every method below hand their arguments to the matching WebServiceApi method,
        // whose own definitions set the paths and bodies.
        return api.getProblems(ids);
    }

    public LiveData<ApiResponse<ResponseWrapper<List<Goal>>>> getGoals(String userId, String problemid){
        return api.getGoals(userId, problemid);
    }

    public LiveData<ApiResponse<ResponseWrapper<String>>> postGoal(CarePlanPostGoalModel carePlanPostGoalModel){
        return api.addGoal(carePlanPostGoalModel);
    }

    public LiveData<ApiResponse<ResponseWrapper<Task>>> postTask(String userId, String problemid, Task task){
        return api.addTask(userId, problemid, task);
    }

    public LiveData<ApiResponse<ResponseWrapper<String>>> deleteGoal(String userid, String goalid){
        return api.deleteGoal(userid, goalid);
    }

    public LiveData<ApiResponse<ResponseWrapper<String>>> deleteTask(String userId, String problemId, String goalId, HashMap<String, String> params){
        return api.deleteTask(userId, problemId, goalId, params);
    }

    public LiveData<ApiResponse<ResponseWrapper<Goal>>> updateGoal(String userId, String planId, Goal goal){
        return api.updateGoal(userId, planId, goal);
    }

    public LiveData<ApiResponse<ResponseWrapper<Task>>> updateTask(String userId, String problemId, String goalId, Task task){
        return api.updateTask(userId, problemId, goalId, task);
    }

    public LiveData<ApiResponse<ResponseWrapper<String>>> updateTaskStatus(String userId, String problemId, String goalId, HashMap<String, String> params){
        return api.updateTaskStatus(userId, problemId, goalId, params);
    }

    public LiveData<ApiResponse<ResponseWrapper<List<Task>>>> getTasks(String userId, String problemId, String goalId){
        return api.getTasks(userId, problemId, goalId);
    }

    public LiveData<ApiResponse<ResponseWrapper<MyPlanBadge>>> getGoalBadge(String userid, String goalid){
        return api.getGoalBadge(userid, goalid);
    }

}

/*
 * Runs goal operations for a problem (list, add, delete, update and badge lookup) by forwarding to
 * the injected `CarePlanRepository` and returning its `LiveData`. It also checks a goal title and
 * publishes the result as a form state. The repository is filled in by the application's
 * `apiComponent` during construction; if it is still null, each call returns null through the safe
 * call. An exception raised while the repository call runs is logged and turned into null, so
 * callers must treat null as "no request" rather than as empty data.
 */
package com.prinevio.ichframework.myplans.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.R
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.myplans.model.GoalValidationFormState
import com.prinevio.ichframework.myplans.model.MyPlanBadge
import com.prinevio.ichframework.myplans.utils.MyPlanUtils
import com.prinevio.ichframework.network_new.repository.CarePlanRepository
import com.prinevio.ichframework.newcareplan.model.CarePlanPostGoalModel
import com.prinevio.ichframework.planofcare.model.CarePlan
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.utils.LogUtils

import javax.inject.Inject

class MyPlanGoalsViewModel : ViewModel() {

    @JvmField
    @Inject
    var repository: CarePlanRepository? = null

    /**
     * Only this class writes the form state; observers get the read-only `goalFormState`.
     */
    private val _goalForm = MutableLiveData<GoalValidationFormState>()
    val goalFormState: LiveData<GoalValidationFormState> = _goalForm

    companion object {
        const val TAG = "MyPlanGoalsViewModel"
    }

    init {
        // Injection runs in `init`, so the repository is set before any method below can be
        // called.
        MainApplication.getInstance().apiComponent.inject(this)
    }

    /**
     * `isBlank` treats whitespace-only titles such as "   " as empty and reports the
     * `cp_enter_goal` error; any other title yields `isDataValid = true`. It sets `.value`, so it
     * must be called on the main thread.
     */
    fun validation(goalTitle: String) {
        if (goalTitle.isBlank()) {
            _goalForm.value = GoalValidationFormState(R.string.cp_enter_goal)
        } else {
            _goalForm.value = GoalValidationFormState(isDataValid = true)
        }
    }

    fun getGoals(problemId: String, status: String): LiveData<ApiResponse<ResponseWrapper<List<Goal>>>>? {
        return try {
            repository?.getGoals(problemId, status)
        } catch (e: Exception) {
            LogUtils.LOGE(MyPlanUtils.TAG, "getGoals() ${e.message}")
            null
        }
    }

    fun addGoal(param: Goal, accountId: String): LiveData<ApiResponse<ResponseWrapper<String>>>? {

        // A single goal is posted inside a new care plan marked as patient-added and not a task
        // manager, with an empty diagnosis list. For example, goal G with account "a1" becomes
        // careplan = [CarePlan(accountId="a1", goals=[G])].
        val carePlan = CarePlan()
        carePlan.diagnosis = ArrayList()
        carePlan.isTaskManager = false
        carePlan.isPatientAddedPlanOfCare = true
        carePlan.accountId = accountId
        var goalList: ArrayList<Goal> = ArrayList()
        goalList.add(param)
        carePlan.goals = goalList

        val postGoalModel = CarePlanPostGoalModel()
        var carePlanList: MutableList<CarePlan> = ArrayList()
        carePlanList.add(carePlan)
        postGoalModel.careplan = carePlanList

        return try {
            repository?.postGoal(postGoalModel)
        } catch (e: Exception) {
            LogUtils.LOGE(MyPlanUtils.TAG, "getGoals() ${e.message}")
            null
        }

    }

    fun deleteGoal(problemId: String, goalID: String): LiveData<ApiResponse<ResponseWrapper<String>>>? {
        return try {
            repository?.deleteGoal(problemId, goalID)
        } catch (e: Exception) {
            LogUtils.LOGE(MyPlanUtils.TAG, "deleteGoal() ${e.message}")
            null
        }
    }

    fun updateGoal(problemId: String, goalID: String, goal: Goal): LiveData<ApiResponse<ResponseWrapper<Goal>>>? {
        return try {
            repository?.updateGoal(problemId, goalID, goal)
        } catch (e: Exception) {
            LogUtils.LOGE(MyPlanUtils.TAG, "updateGoal() ${e.message}")
            null
        }
    }

    /**
     * Same forward-and-null-on-failure pattern as the other goal calls, returning the badge for
     * one goal of one problem.
     */
    fun getGoalBadge(problemId: String, goalID: String): LiveData<ApiResponse<ResponseWrapper<MyPlanBadge>>>? {
        return try {
            repository?.getGoalBadge(problemId, goalID)
        } catch (e: Exception) {
            LogUtils.LOGE(MyPlanUtils.TAG, "getGoalBadge() ${e.message}")
            null
        }
    }
}

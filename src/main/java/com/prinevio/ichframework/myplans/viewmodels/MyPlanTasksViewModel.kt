/*
 * Validates the task form and passes task list, add, edit, status-change and delete requests
 * through to the care-plan repository. Validation results go to a private LiveData that the screen
 * observes through taskFormState. Each request method returns the repository's LiveData of
 * ApiResponse. It returns null when the repository is unset or the call throws, and it logs the
 * exception. Status changes and deletes send a string map with "status" and "completeDate", where
 * the date is the current time in server format.
 */
package com.prinevio.ichframework.myplans.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.prinevio.ichframework.MainApplication
import com.prinevio.ichframework.R
import com.prinevio.ichframework.di.util.ApiResponse
import com.prinevio.ichframework.di.util.ResponseWrapper
import com.prinevio.ichframework.myplans.model.TaskValidationFormState
import com.prinevio.ichframework.network_new.repository.CarePlanRepository
import com.prinevio.ichframework.planofcare.model.Task
import com.prinevio.ichframework.utils.DateUtils
import com.prinevio.ichframework.utils.LogUtils

import java.util.Calendar

import javax.inject.Inject

class MyPlanTasksViewModel : ViewModel() {

    companion object {
        const val TAG = "MyPlanTasksViewModel"
    }
    /**
     * Filled by the inject call in init; because every call uses ?., a null repository makes the
     * request methods return null instead of throwing.
     */
    @Inject
    @JvmField
    var repository: CarePlanRepository? = null

    /**
     * Only this class writes form states; observers see the read-only taskFormState below.
     */
    private val _taskForm = MutableLiveData<TaskValidationFormState>()
    val taskFormState: LiveData<TaskValidationFormState> = _taskForm

    init {
        val app = MainApplication.getInstance()
        app.getApiComponent().inject(this)
    }

    /**
     * A date equal to todayString (ignoring case) becomes the current moment; any other date is
     * parsed from medium format. Checks run in order and only the first failure is posted. For
     * example, a blank title reports the title error even if the dates are also invalid.
     */
    fun validation(taskTitle : String, startDate : String, dueDate: String, todayString: String) {
        var sCal : Calendar
        var cCal : Calendar?
        when {
            startDate.equals(todayString, true) -> sCal = Calendar.getInstance()
            else -> sCal = DateUtils.getCalendarFromMediumFormat(startDate)
        }
        when {
            dueDate.equals(todayString, true) -> cCal = Calendar.getInstance()
            else -> cCal = DateUtils.getCalendarFromMediumFormat(dueDate)
        }
        when {
            taskTitle.isBlank() -> _taskForm.value = TaskValidationFormState(taskTitleError = R.string.cp_please_enter_title)
            // An empty dueDate skips the date check, so it passes as valid. A due date earlier
            // than the start date posts the date error.
            dueDate.isNotEmpty() && DateUtils.isBeforeDateTime(cCal!!.time, sCal.time) -> {
                _taskForm.value = TaskValidationFormState(dueDateError = R.string.date_validation_string)
            }
            else -> _taskForm.value = TaskValidationFormState(isDataValid = true)
        }

    }
    /**
     * Fetches the tasks under one problem and goal, filtered by the given status.
     */
    fun getTasks(problemId : String, goalId : String, status: String): LiveData<ApiResponse<ResponseWrapper<List<Task>>>>? {
        return try {
            repository?.getTasks(problemId, goalId, status)
        } catch (e: Exception) {
            LogUtils.LOGE("MyPlanProblemViewModel", "getTasks() " + e.message)
            null
        }
    }

    fun updateTaskStatus(status : String, problemId : String, goalId : String, taskId : String):  LiveData<ApiResponse<ResponseWrapper<String>>>? {

        val body = HashMap<String, String>()
        body["status"] = status
        when  {

            // Only "complete" and "inactive" stamp the current time. Any other status, such as
            // "active", sends an empty completeDate.
            status == "complete" || status == "inactive" -> {
                val cal = Calendar.getInstance()
                val strDate = DateUtils.convertDateToServerFormat(cal.time)
                body["completeDate"] = strDate
            }
            else -> {
                body["completeDate"] = ""
            }
        }
        return try {
            repository?.updateTaskStatus(problemId, goalId, taskId, body)
        } catch (e: Exception) {
            LogUtils.LOGE(TAG, "updateTaskStatus() " + e.message)
            null
        }

    }
    fun addTask(problemId: String, goalId: String, task: Task):  LiveData<ApiResponse<ResponseWrapper<Task>>>? {
        return try {
            repository?.postTask(problemId, goalId, task)
        } catch (e: Exception) {
            LogUtils.LOGE("MyPlanProblemViewModel", "addTask() " + e.message)
            null
        }
    }


    /**
     * A delete is sent as a status change to "delete", stamped with the current time like a
     * completion.
     */
    fun deleteTask(problemId: String, goalID: String, taskId: String): LiveData<ApiResponse<ResponseWrapper<String>>>? {
        return try {
            val body = HashMap<String, String>()
            body["status"] = "delete"
            val cal = Calendar.getInstance()
            val strDate = DateUtils.convertDateToServerFormat(cal.time)
            body["completeDate"] = strDate
            repository?.deleteTask(problemId, goalID, taskId, body)
        } catch (e: Exception) {
            LogUtils.LOGE("MyPlanProblemViewModel", "deleteTask() " + e.message)
            null
        }

    }
    fun updateTask(problemId: String, goalID: String, taskId: String, task : Task):  LiveData<ApiResponse<ResponseWrapper<Task>>>? {
        return try {
            repository?.updateTask(problemId, goalID, taskId, task)
        } catch (e: Exception) {
            LogUtils.LOGE("MyPlanProblemViewModel", "updateTask() " + e.message)
            null
        }
    }
}

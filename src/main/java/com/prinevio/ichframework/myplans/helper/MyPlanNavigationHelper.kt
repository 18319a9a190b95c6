/*
 * Opens the My Plan screens from one place. Goal, task and task-detail screens start
 * MyPlanDetailsActivity with a screen type and the MyPlanData under "keyMyPlan", all through the
 * private navigate method. Details, add or edit goal, add or edit task, notes and alert screens
 * are dialog fragments. Each is built by its newInstance factory and shown on the caller's
 * FragmentManager. Listeners passed in go straight to those fragments.
 */
package com.prinevio.ichframework.myplans.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.prinevio.ichframework.myplans.callback.IGoalAddListener
import com.prinevio.ichframework.myplans.callback.ITaskAddListener
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddGoalDialogFragment
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddTaskDialogFragment
import com.prinevio.ichframework.myplans.dialogs.MyPlanDetailsDialogFragment
import com.prinevio.ichframework.myplans.model.MyPlanData
import com.prinevio.ichframework.myplans.ui.MyPlanDetailsActivity
import com.prinevio.ichframework.myplans.ui.MyPlanNotesContainerFragment
import com.prinevio.ichframework.myplans.utils.MyPlanAlertDialogFragment
import com.prinevio.ichframework.myplans.utils.MyPlanUtils
import com.prinevio.ichframework.planofcare.model.Attachment
import com.prinevio.ichframework.planofcare.model.Goal
import com.prinevio.ichframework.planofcare.model.Task

object MyPlanNavigationHelper {

    /**
     * Each of the three activity routes builds a one-entry map, so the started activity receives
     * only screenType and keyMyPlan.
     */
    fun navigateToGoals(context: Context, myPlanData: MyPlanData) {
        val map = HashMap<String, Any>().apply {
            put("keyMyPlan", myPlanData)
        }
        navigate(MyPlanUtils.SCREEN_GOAL, context, map)
    }

    fun navigateToTasks(context: Context, myPlanData: MyPlanData) {
        val map = HashMap<String, Any>().apply {
            put("keyMyPlan", myPlanData)
        }
        navigate(MyPlanUtils.SCREEN_TASK, context, map)
    }

    fun navigateToTaskDetails(context: Context, myPlanData: MyPlanData) {
        val map = HashMap<String, Any>().apply {
            put("keyMyPlan", myPlanData)
        }
        navigate(MyPlanUtils.SCREEN_TASK_DETAILS, context, map)
    }

    fun navigateToDetails(fragmentManager: FragmentManager, detailsText: String, attachment: ArrayList<Attachment>?) {
        val dialogFragment = MyPlanDetailsDialogFragment.newInstance(detailsText, attachment)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

    fun navigateToAddGoal(fragmentManager: FragmentManager, goalAddListener: IGoalAddListener) {
        // Add mode passes a null goal and an empty problem id; navigateToEditGoal passes real
        // values to the same factory.
        val dialogFragment = MyPlanAddGoalDialogFragment.newInstance(null, "", goalAddListener)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

    fun navigateToEditGoal(fragmentManager: FragmentManager, goalAddListener: IGoalAddListener, goal: Goal?, problemId: String) {
        val dialogFragment = MyPlanAddGoalDialogFragment.newInstance(goal, problemId, goalAddListener)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

    fun navigateToAddTask(fragmentManager: FragmentManager, myPlanData: MyPlanData,  order: Int, listener: ITaskAddListener) {
        // Clears the task on the caller's own MyPlanData object before handing it on, so the
        // caller sees the change afterwards too; navigateToEditTask passes the object unchanged.
        myPlanData.task = null
        val dialogFragment = MyPlanAddTaskDialogFragment.newInstance(myPlanData, order, listener)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

    fun navigateToNotes(fragmentManager: FragmentManager, goalAddListener: IGoalAddListener, taskUpdateListener: ITaskAddListener, myPlanData: MyPlanData, order: Int) {
        // Example: problemId "12" and goalId "7" give "v2/careplan/12/7/comment"; a null id is
        // formatted as the text "null".
        val postUrl = String.format("v2/careplan/%s/%s/comment", myPlanData.problemId, myPlanData.goalId)
        val dialogFragment =
            MyPlanNotesContainerFragment.newInstance(goalAddListener, taskUpdateListener, myPlanData, order, postUrl)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

    fun navigateToEditTask(fragmentManager: FragmentManager, myPlanData: MyPlanData, listener: ITaskAddListener) {
        // Order is fixed at 0 for edits, while navigateToAddTask takes it from the caller.
        val dialogFragment = MyPlanAddTaskDialogFragment.newInstance(myPlanData, 0, listener)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

    private fun navigate(screenType: Int, context: Context, dataMap: HashMap<String, Any>) {
        val detailIntent = Intent(context, MyPlanDetailsActivity::class.java)
        detailIntent.putExtra("screenType", screenType)
        // The four listed keys each go in as a Serializable through a separate Bundle merged into
        // the extras, and the cast throws ClassCastException if a value has another type; any
        // other key is stored as its toString() text.
        for ((key, value) in dataMap) {
            if (key === "keyAttachments") {
                val bundle = Bundle()
                bundle.putSerializable(key, value as ArrayList<Attachment>)
                detailIntent.putExtras(bundle)
            } else if (key === "keyTask") {
                val bundle = Bundle()
                bundle.putSerializable(key, value as Task)
                detailIntent.putExtras(bundle)
            } else if (key === "goal") {
                val bundle = Bundle()
                bundle.putSerializable(key, value as Goal)
                detailIntent.putExtras(bundle)
            }  else if (key === "keyMyPlan") {
                val bundle = Bundle()
                bundle.putSerializable(key, value as MyPlanData)
                detailIntent.putExtras(bundle)
            } else {
                detailIntent.putExtra(key, value.toString())
            }
        }
        // Starts the activity from the given context as is; no intent flags are added.
        context.startActivity(detailIntent)
    }

    fun showAlertDialog(fragmentManager: FragmentManager, message: String) {
        val dialogFragment = MyPlanAlertDialogFragment.newInstance(message)
        dialogFragment.show(fragmentManager, dialogFragment.tag)
    }

}

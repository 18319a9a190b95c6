/*
 * Shows the tasks of a goal step one at a time in a single container. Each task is wrapped in
 * MyPlanData and shown through MyPlanTaskDetailsFragment, and a blank placeholder page is shown
 * when the step has no tasks. The starting index comes from the same stored page value used by the
 * e-signature flow, and that value is then reset to 0. While the fragment is started, a preference
 * listener stores the current index when a goal validation command arrives. A save-for-later
 * broadcast marks save-for-later and records the step id. setModel must run before the view is
 * created.
 */
package com.selbevan.guided.session.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.myplans.model.MyPlanData;
import com.prinevio.ichframework.myplans.ui.MyPlanTaskDetailsFragment;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTGoalStep;
import com.selbevan.patientapp.R;

public class GuidedGoalSessionFragment extends BaseGuidedSessionFragment {
    /**
     * Index into model.getTasks(), starting from the stored page value read in bindData.
     */
    private int currentTaskIndex;
    private HTGoalStep model;
    private Task currentTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.guided_goal_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered in onViewCreated and unregistered in onDestroy.
        registerSaveForLaterBroadcastReceiver(saveForLaterVitalBroadcastListener, Utility.ACTION_BROADCAST_SAVE_FOR_LATER_GOAL);
        bindData();
        Utility.requiredQuestionStateBroadcast(ctx,true);
    }

    private void bindData() {
        currentTaskIndex = AppSharedPref.getESigNaturePage(ctx);
        // Zero tasks gives the blank page. A stored index at or past the task count adds no page;
        // for example, with 3 tasks a stored 5 leaves the container empty, though checkLastPage
        // still runs.
        if (model != null && model.getTaskCount() == 0){
            addBlankFragment();
        }else if (model != null && model.getTaskCount() > currentTaskIndex) {
            currentTask = model.getTasks().get(currentTaskIndex);
            MyPlanData myPlanData = getMyPlanData(currentTask);
            addFragment(myPlanData);
        }
        checkLastPage();
        // The stored index is reset, so a later bindData starts at task 0 unless a new validation
        // stores another index.
        AppSharedPref.setESignaturePage(ctx, 0);
    }

    private MyPlanData getMyPlanData(Task currentTask) {
        MyPlanData myPlanData = new MyPlanData();
        // The problem id comes from the step's goal and the goal id from the task itself.
        myPlanData.setProblemId(this.model.getGoal().getProblemId());
        myPlanData.setGoalId(currentTask.getGoalId());
        // Writes the task id into _id on the same Task object held by the model, so the model's
        // task is changed in place.
        currentTask.set_id(currentTask.getTaskId());
        myPlanData.setTask(currentTask);
        return myPlanData;
    }

    private void addFragment(MyPlanData myPlanData){
        MyPlanTaskDetailsFragment f = MyPlanTaskDetailsFragment.Companion.newInstance(myPlanData);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.guided_goal_container, f)
                .commit();
    }

    private void addBlankFragment(){
        if (module != null){
            // The title comes from the base module, and the prompt reads Next unless this is the
            // last module; with no module nothing is shown.
            GuidedGoalBlankTaskFragment f = GuidedGoalBlankTaskFragment.newInstance(module.getTitle(), !module.isLastModule());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.guided_goal_container, f)
                    .commit();
        }
    }

    public void setModel(HTGoalStep model) {
        this.model = model;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSaveForLaterBroadcastReceiver();
    }

    final BroadcastReceiver saveForLaterVitalBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Vital saveForLaterVitalBroadcastListener received");
            if (!isAdded()) return;
            if (intent.getAction().equalsIgnoreCase(Utility.ACTION_BROADCAST_SAVE_FOR_LATER_GOAL)) {
               LogUtils.LOGD("SAVE_FOR_LATER_LOG", "saveForLaterVitalBroadcastListener received");
                AppSharedPref.setSaveForLater(ctx, true);
                // Only the flag and the step id are recorded here; the local step data is left as
                // it is.
                AppSharedPref.setLastVisitedStepId(ctx, module.getStepId());
            }
        }
    };

    /**
     * The bound comes from model.isLastTask. Example: with 3 tasks at index 1, Next moves to 2,
     * and in the last module checkLastPage switches the button to Finish before the page is
     * replaced.
     */
    public boolean moveNext() {
        if (canMoveNext()) {
            currentTaskIndex += 1;
            currentTask = model.getTasks().get(currentTaskIndex);
            checkLastPage();
            MyPlanData myPlanData = getMyPlanData(currentTask);
            addFragment(myPlanData);
            LogUtils.LOGD("GS_GOAL_FLOW", "Moving next current task index :: " + currentTaskIndex);

            return true;
        } else {
            LogUtils.LOGD("GS_GOAL_FLOW", "Last index so not moving next current Index :: " + currentTaskIndex);
            return false;
        }
    }


    /**
     * Returns false when the model reports the first task; otherwise it loads the previous task,
     * replaces the page and rechecks the Finish state.
     */
    public boolean moveBack() {
        if (canMoveBack()) {
            currentTaskIndex -= 1;
            if (currentTaskIndex >= 0) {
                currentTask = model.getTasks().get(currentTaskIndex);
                MyPlanData myPlanData = getMyPlanData(currentTask);
                addFragment(myPlanData);
                checkLastPage();
                LogUtils.LOGD("GS_GOAL_FLOW", "Moving Back current task index :: " + currentTaskIndex);
                return true;
            }
        } else {
            LogUtils.LOGD("GS_GOAL_FLOW", "First index so not moving back current Index :: " + currentTaskIndex);
        }
        return false;
    }


    private boolean canMoveNext() {
        return !model.isLastTask(currentTaskIndex);
    }

    private boolean canMoveBack() {
        return !model.isFirstTask(currentTaskIndex);
    }


    /**
     * Reads only the field, so 0 or any negative index counts as first; canMoveBack asks the model
     * instead.
     */
    public boolean isFirstIndex(){
        if (currentTaskIndex <= 0){
            return true;
        }else {
            return false;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered on start and unregistered on stop, so validation commands
        // reach it only while the fragment is started.
        registerPrefChangeListener(prefChangeListener);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Goal : onStart");
        CommunicationSharedPrefHelper.setGoalModuleAsSaveForLater(ctx);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterPrefChangeListener();
        CommunicationSharedPrefHelper.clearVitalModuleAsSaveForLater(ctx);
    }


    final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "onSharedPreferenceChanged key "+key);

            // Acts only on the goal validation key and only while the helper reports the goal
            // module, which onStart marks; the saved index is what bindData reads back.
            if ("CMD_VALIDATE_GOAl_INPUT".equals(key) && (CommunicationSharedPrefHelper.isGSGoalModule(ctx))){
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Valid Goal Input");
                CommunicationSharedPrefHelper.cmdSaveForLaterFlow(ctx);
                AppSharedPref.setESignaturePage(ctx, currentTaskIndex);
            }
        }
    };

    private void checkLastPage() {
        boolean isLast = false;
        // Finish shows only on the last task of the last module; every other case sends false.
        if (module.isLastModule() && model.isLastTask(currentTaskIndex)) {
            isLast = true;
        }
        Utility.sendNextBtnFinish(ctx, isLast);
    }
}

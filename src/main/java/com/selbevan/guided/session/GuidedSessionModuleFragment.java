/*
 * Shows the guided session's modules as a list and keeps the list's selection, scroll position and
 * completion state in step with broadcasts from the rest of the session. Data arrives through
 * setData, or through an HTHelper fetch when the session has no modules. initAdapter then restores
 * any saved-for-later step into its module and folds the systolic and diastolic vitals into one
 * blood pressure module. It builds the adapter and hands the default module to the ICommunicator
 * listener. The broadcast receiver, registered only between onStart and onStop, moves the
 * selection, rechecks completion or refreshes module status. When all modules are complete, the
 * leave-session view is hidden and the dashboard flags are set.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTESignatureStep;
import com.selbevan.guided.session.model.HTGoalStep;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTTransitionStep;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.guided.session.model.Step;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * It is showing list of all modules in GS. It will all display and current status.
 */
public class GuidedSessionModuleFragment extends BaseGuidedSessionFragment {

    private static final String TAG = "GS";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Gets the default module from updateLastSelectedModule and is passed on to the adapter. It
     * must be set before setData for the first selection to reach it.
     */
    private ICommunicator listener;
    private GuidedSession sessions;
    /**
     * These hold the blood pressure pair while mergeBPVitals scans the list. Because they are
     * fields, they are reset at the start of each call.
     */
    String valueSys = "";
    String valueDys = "";
    String sysStepId = "";
    String diasStepId = "";
    double sysMin = 0.0;
    double sysMax = 0.0;
    double diasMin = 0.0;
    double diasMax = 0.0;
    private RecyclerView recyclerView;

    private ModuleRecyclerViewAdapter adapter = null;
    /**
     * Holds the session's modules until initAdapter replaces it with the merged list.
     * onDestroyView clears it, so a new view shows nothing until setData is called again.
     */
    private List<HTmodule> modules = null;
    private View leaveSessionView;

    /**
     * Stores the column count in the arguments bundle, although onCreate reads the arguments
     * without using this value.
     */
    public static GuidedSessionModuleFragment newInstance(int columnCount) {
        GuidedSessionModuleFragment fragment = new GuidedSessionModuleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles three actions. ACTION_GUIDED_SESSION with a MOVE_NEXT boolean moves the selection
     * forward (true) or back (false) and then scrolls to the new position.
     * ACTION_MODULE_CHECK_STATUS may broadcast completion and toggle the leave view.
     * ACTION_MODULE_UPDATE_STATUS asks the adapter to redraw module status.
     */
    BroadcastReceiver guidedSessionModuleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD(TAG, "RECEIVED GUIDED SESSION BROADCAST");
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action.equalsIgnoreCase(ACTION_GUIDED_SESSION)) {
                if (bundle != null) {
                    Object value = bundle.get(MOVE_NEXT);
                    if (value != null) {
                        // The extra is unboxed straight to boolean, so MOVE_NEXT must carry a
                        // Boolean or this cast throws.
                        boolean flag = (boolean) value;
                        moveNextModule(flag);
                        if (recyclerView != null && adapter != null) {
                            moveToMiddle(adapter.returnPosition());
                        }
                    }
                }
            } else if (action.equalsIgnoreCase(ACTION_MODULE_CHECK_STATUS)) {
                checkModuleCompleted(bundle);
            } else if (action.equalsIgnoreCase(ACTION_MODULE_UPDATE_STATUS)) {
                if (adapter != null)
                    adapter.showModuleStaus();
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop mean broadcasts sent while the fragment is
        // stopped are not seen.
        registerGuidedSessionBroadcastReceiver(guidedSessionModuleBroadcastReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterGuidedSessionBroadcastReceiver();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GuidedSessionModuleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root is expected to be the RecyclerView. If it is not, recyclerView stays
        // null and initAdapter does nothing.
        View view = inflater.inflate(R.layout.guided_session_module_fragment, container, false);

        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // Tablets get a vertical list and phones a horizontal strip, which is why moveToMiddle
            // only scrolls on phones.
            if (context.getResources().getBoolean(R.bool.IS_TABLET)) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
            }

        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers setData running before the view existed: the modules were kept, but initAdapter
        // skipped them because recyclerView was still null.
        if (modules != null && modules.size() != 0) {

            initAdapter();

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates only the leave-session view. Unlike checkModuleStatus, it sends no completion
        // broadcast.
        checkModuleCompleted();
    }

    private void getGuidedSession() {
        // Fetches the session through HTHelper and builds the list when a non-null session comes
        // back. Errors are ignored, so the list stays empty on failure.
        new HTHelper().getGuidanceSessionData(true, ctx, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                sessions = (GuidedSession) response;
                if (sessions != null) {
                    modules = sessions.getModules();
                    initAdapter();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    private void initAdapter() {

        // The order matters. Saved steps are put back while each module still has its own step key
        // and id, before mergeBPVitals renames the blood pressure module.
        if (modules != null && recyclerView != null) {
            checkLocalStep();
            modules = mergeBPVitals(modules);
            // The listener goes both into the constructor and through setListener, and ctx is the
            // context field inherited from the base fragment.
            adapter = new ModuleRecyclerViewAdapter(recyclerView, modules, listener, ctx);
            adapter.setListener(listener);
            recyclerView.setAdapter(adapter);
        LogUtils.LOGD(TAG, "updating default detail pan");
            // Tells the detail side which module to show first, then scrolls the list to the
            // adapter's current position.
            updateLastSelectedModule(adapter.getDefaultModule());
            if(recyclerView!=null){
                moveToMiddle(adapter.returnPosition());
            }
        }
    }

    /**
     * Merges the systolic and diastolic vital modules into a single blood pressure module.
     */
    private List<HTmodule> mergeBPVitals(List<HTmodule> modules) {
        // Builds a new list in the original order. Each systolic or diastolic vital module is held
        // back until both halves have been seen, and then a single merged entry goes in at the
        // place of the second one. For example, systolic "120" with id "s1" and diastolic "80"
        // with id "d1" give one module with id "s1/d1" and value "120/80". If only one half
        // exists, no blood pressure entry is added.
        List<HTmodule> mergedModules=new ArrayList<>();
        valueSys = "";
        valueDys = "";
        sysStepId = "";
        diasStepId = "";
        sysMin = 0.0;
        sysMax = 0.0;
        diasMin = 0.0;
        diasMax = 0.0;
        // Every module named "vitals" is cast to HTVitalStep, so a vitals module must carry a
        // vital step.
        for (int i = 0; i < modules.size(); i++) {
            HTmodule module = modules.get(i);
            if (module.getModule().equalsIgnoreCase("vitals")) {
                HTVitalStep moduleStep = (HTVitalStep) module.getModuleStep();
                if(moduleStep.getVital()!=null &&  (moduleStep.getVital().equalsIgnoreCase("BloodPressure_Systolic")
                        ||moduleStep.getVital().equalsIgnoreCase("BloodPressure_Diastolic")))
                {
                    if (moduleStep.getVital().equalsIgnoreCase("BloodPressure_Systolic")) {
                        // A null reading leaves the empty string, so a missing systolic value
                        // gives a merged value like "/80".
                        if(moduleStep.getValue()!=null){
                            valueSys=moduleStep.getValue();
                        }
                        sysStepId=module.getStepId();

                        sysMin=moduleStep.getLowRange();
                        sysMax=moduleStep.getHighRange();
                    }
                    else {
                        if(moduleStep.getValue()!=null){
                            valueDys=moduleStep.getValue();
                        }
                        diasStepId=module.getStepId();
                        diasMin=moduleStep.getLowRange();
                        diasMax=moduleStep.getHighRange();

                    }
                    if(sysStepId.length()>0 && diasStepId.length()>0){

                        module=changeBPValues(module,valueSys,valueDys,sysStepId+"/"+diasStepId,sysMin,sysMax,diasMin,diasMax);
                        mergedModules.add(module);
                    }
                    // Skips the add below, so a single half never enters the list on its own.
                    continue;
                }
            }
            mergedModules.add(module);
        }
        return mergedModules;
    }

    /**
     * Changes the passed module in place rather than copying it, so the instance from the source
     * list now stands for the pair. The value is "systolic/diastolic" and both sets of ranges are
     * moved onto its vital step.
     */
    private HTmodule changeBPValues(HTmodule module,String valueSys, String valueDys, String s,double sysMin,double sysMax,double diastorilMin,double diastorilMax) {

        module.setStepKey("BloodPressure");

        module.setTitle(ctx.getString(R.string.blood_pressure));
        module.setStepId(s);
        HTVitalStep htVitalStep= (HTVitalStep) module.getModuleStep();


        htVitalStep.setVital("BloodPressure");

        htVitalStep.setDiastolicHighRange(diastorilMax);
        htVitalStep.setDiastolicLowRange(diastorilMin);


        htVitalStep.setSystolicLowRange(sysMin);
        htVitalStep.setSystolicHighRange(sysMax);

        htVitalStep.setValue(valueSys+"/"+valueDys);
        return module;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void updateLastSelectedModule(HTmodule defaultModule) {
        if (listener != null) {
            listener.onFromMasetToDetail(defaultModule);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The argument is ignored. This only advances the adapter's selection, so it needs initAdapter
     * to have built the adapter first.
     */
    public void update(Object object) {

        selectNextModule();//select next module here

    }

    private void selectNextModule() {
        adapter.selectNextModule();
    }

    public void setListener(ICommunicator listener) {
        this.listener = listener;
    }


    /**
     * Scrolls the module list to the given position; does nothing on tablets.
     */
    private void moveToMiddle(int position) {

        if (Utils.isTablet(ctx)) {
            return;
        }

        // The cast relies on onCreateView having installed a LinearLayoutManager.
        final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int totalVisibleItems = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition();
        int half = totalVisibleItems / 2;
        LogUtils.LOGD(TAG, "moveToMiddle() totalVisibleItems :: " + totalVisibleItems);
        LogUtils.LOGD(TAG, "moveToMiddle() lm.findLastVisibleItemPosition() :: " + lm.findLastVisibleItemPosition());
        LogUtils.LOGD(TAG, "moveToMiddle() lm.findFirstVisibleItemPosition() :: " + lm.findFirstVisibleItemPosition());

        LogUtils.LOGD(TAG, "moveToMiddle() selected position :: " + position);
        recyclerView.smoothScrollToPosition(position);
        recyclerView.getLayoutManager().scrollToPosition(position);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
                recyclerView.setScrollY(position);
            }
        }, 1000);
    }


    /**
     * Acts only when the bundle's ACTION_MODULE_CHECK_STATUS extra is true. A missing or false
     * extra leaves everything as it is.
     */
    private void checkModuleCompleted(Bundle bundle) {
        Object value = bundle.get(ACTION_MODULE_CHECK_STATUS);
        if (value != null) {
            boolean flag = (boolean) value;
            if (flag) {
                checkModuleStatus();
            }
        }
    }
    private void checkModuleStatus() {
        if (adapter == null) {
            return;
        }
        boolean status = adapter.isAllModuleCompleted();

        // Broadcasts the adapter's completion result before updating the leave view, so other
        // listeners get the same status.
        sendModuleStatusCompletekBroadcast(status);
        hideshowLeaveSession(status);
    }

    private void checkModuleCompleted() {
        boolean status = false;
        if (adapter != null) {
            status = adapter.isAllModuleCompleted();
            hideshowLeaveSession(status);
        }
    }


    /**
     * Without an adapter the move request is dropped.
     */
    private void moveNextModule(boolean flag) {
        if (adapter != null) {
            if (flag) {
                adapter.selectNextModule();
            } else {
                adapter.selectPreviousModule();
            }
        }
    }

    /**
     * A null session is ignored. A session with no modules triggers a fresh fetch, and one with
     * modules is shown at once, or once the view exists.
     */
    public void setData(GuidedSession guidedSession) {
        sessions=guidedSession;
        if (sessions == null) {
            return;
        }
        modules = sessions.getModules();
        if (modules != null && modules.size() != 0) {

            initAdapter();

        } else {
            getGuidedSession();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sessions = null;
        modules = null;
    }

    public void setLeaveSessionView(View leaveSessionView) {
        this.leaveSessionView = leaveSessionView;
    }

    /**
     * The dashboard flags and the tile refresh happen only when a leave view has been set.
     * Incompleteness shows the view but does not reset those flags.
     */
    private void hideshowLeaveSession(boolean value) {
        if (leaveSessionView != null) {

            if (value) {
                leaveSessionView.setVisibility(View.GONE);
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, true);
                Utility.updateDashboardTile(ctx);
            } else {
                leaveSessionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the step saved for later. The module key chosen by CommunicationSharedPrefHelper
     * decides which step type Gson builds from the stored JSON. An unknown key is only logged, and
     * a null key ends the method.
     */
    private void checkLocalStep() {
        if (CommunicationSharedPrefHelper.isLocalStep(ctx)) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Local step found  and going to replace it ");
            Map<String, String> stepMap = CommunicationSharedPrefHelper.getLocalStep(ctx);
            String keyModule = CommunicationSharedPrefHelper.getLocalModuleKey(stepMap);
            if (keyModule == null) return;

            if ("HT_MODULE_LOACL".equalsIgnoreCase(keyModule)) {


                HTStep step = new Gson().fromJson(stepMap.get(keyModule), HTStep.class);
                findLocalAndReplace(step);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() HTStep found ");
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Step local id " + step.getId());
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Question title " + step.getQuestionTitle());
            } else if ("VITAL_MODULE_LOACL".equalsIgnoreCase(keyModule)) {
                HTVitalStep step = new Gson().fromJson(stepMap.get(keyModule), HTVitalStep.class);
                findLocalAndReplace(step);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() HTStep found ");
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Step local id " + step.getId());
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Vital " + step.getVital());
            } else if ("MEDICATION_MODULE_LOACL".equalsIgnoreCase(keyModule)) {
                HTMedicationStep step = new Gson().fromJson(stepMap.get(keyModule), HTMedicationStep.class);
                findLocalAndReplace(step);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() HTStep found ");
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Step local id " + step.getId());
            } else if ("TRANSITION_MODULE_LOACL".equalsIgnoreCase(keyModule)) {
                HTTransitionStep step = new Gson().fromJson(stepMap.get(keyModule), HTTransitionStep.class);
                findLocalAndReplace(step);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() HTStep found ");
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Step local id " + step.getId());
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Vital " + step.getTransition().getTitle());
            } else if ("ESIGNATURE_MODULE_LOACL".equalsIgnoreCase(keyModule)) {
                HTESignatureStep step = new Gson().fromJson(stepMap.get(keyModule), HTESignatureStep.class);
                findLocalAndReplace(step);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() HTStep found ");
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Step local id " + step.getId());
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Vital " + step.geteSig().getHeaderText());
            } else if ("GOAL_MODULE_LOACL".equalsIgnoreCase(keyModule)) {
                HTGoalStep step = new Gson().fromJson(stepMap.get(keyModule), HTGoalStep.class);
                findLocalAndReplace(step);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() HTStep found ");
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() Step local id " + step.getId());
            } else {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkLocalStep() No Step found there is an issue");
            }
        } else {
            LogUtils.LOGE("SAVE_FOR_LATER_LOG", "checkLocalStep() No Local Step ");

        }
    }

    /**
     * Only HTStep and HTVitalStep are matched. Any other Step subtype, such as the medication,
     * transition, e-signature or goal steps built above, reaches the error logs at the end and
     * leaves the modules unchanged.
     */
    private void findLocalAndReplace(Step step) {

        String id = step.getId();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "LastVisitedSy=tepID :: " + id);
        if (step instanceof HTStep) {
            {
                try {
                    // A question step is matched by comparing the module's step key with the saved
                    // step's id, ignoring case. Only incomplete modules can take it.
                    for (HTmodule module : modules) {
                        if (!module.isStepCompleted() && module.getStepKey() != null
                                && module.getStepKey().equalsIgnoreCase(id)) {
                            module.replaceStep(step);
                            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "findLocalAndReplace() Find local step and going to replace it");
                            return;
                        }
                    }
                    // No module took the saved step: the saved data is dropped.
                    Utility.clearAllSaveForLater(ctx);
                    AppSharedPref.setSaveForLater(ctx, false);
                } catch (Exception ay) {

                    LogUtils.LOGE("SAVE_FOR_LATER_LOG", "findLocalAndReplace()" + ay.getLocalizedMessage());
                }
            }

        } else if (step instanceof HTVitalStep) {
            {
                try {
                    String stepId = step.getId();
                    // A vital step is matched instead by the id of the module's own step. On a
                    // match the whole step object is swapped, so the saved values replace the
                    // server's.
                    for (HTmodule module : modules) {
                        if (!module.isStepCompleted() && module.getModuleStep().getId() != null
                                && module.getModuleStep().getId().equalsIgnoreCase(stepId)) {
                            module.setModuleStep(step);
                            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "findLocalAndReplace() Find local step and  replaced it");
                            return;
                        }
                    }
                    // As in the branch above, when nothing matches the saved-for-later data is
                    // cleared and the flag is turned off.
                    Utility.clearAllSaveForLater(ctx);
                    AppSharedPref.setSaveForLater(ctx, false);


                } catch (Exception ay) {

                    LogUtils.LOGE("SAVE_FOR_LATER_LOG", "findLocalAndReplace()" + ay.getLocalizedMessage());
                }
            }

        }

        // These two logs also run after a no-match clear or a caught exception, not only for
        // unhandled step types.
        LogUtils.LOGE("SAVE_FOR_LATER_LOG", "findLocalAndReplace() Unable to locate STEP");
        LogUtils.LOGE("SAVE_FOR_LATER_LOG", "findLocalAndReplace() Unable to locate step id " + id);
    }

}

/*
 * Runs a four-page e-signature flow inside a guided session, swapping one page fragment at a time
 * into a single container as moveNext and moveBack change the page index. setModel must run before
 * the view is created, because bindData only builds pages from a non-null model. The starting page
 * is read from a stored value in AppSharedPref, which is then reset to 0. A preference listener
 * stores the current page when an e-signature validation command arrives, which lets a later
 * bindData reopen that page. A save-for-later broadcast marks save-for-later and records this
 * step's id.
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

import androidx.fragment.app.Fragment;

import com.ixravia.model.SignatureModel;
import com.ixravia.ui.SignatureAllDoneFragment;
import com.ixravia.ui.SignatureDownloadAndReviewFragment;
import com.ixravia.ui.SignatureFormFragment;
import com.ixravia.ui.SignatureTrmAndCondFragment;
import com.google.gson.Gson;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTESignatureStep;
import com.selbevan.patientapp.R;

import java.util.Map;

public class GuidedESignatueSessionFragment extends BaseGuidedSessionFragment {

    /**
     * Page shown in the container, from 0 to TOTAL_PAGE_COUNT - 1: 0 review and download, 1 form,
     * 2 terms and conditions, 3 all done, as mapped in getFragment.
     */
    private int currentTaskIndex = 0;
    private HTESignatureStep model;
    private SignatureModel signatureModel;
    /**
     * Static, so it is shared by every instance; it is reset to false on view destruction and when
     * the save-for-later broadcast is handled.
     */
    public static boolean isSaveForLaterBroadcastSending = false;

    /**
     * canMoveNext and checkLastPage both rely on this count, so adding a page means adding a
     * branch to getFragment and raising the count.
     */
    private int TOTAL_PAGE_COUNT = 4;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listening starts in onCreate and stops in onDestroyView; broadcasts that arrive while
        // the fragment is not added are ignored by the receiver.
        registerSaveForLaterBroadcastReceiver(saveForLaterVitalBroadcastListener,
                Utility.ACTION_BROADCAST_SAVE_FOR_LATER_ESIG);
        registerPrefChangeListener();
        // Clears any save-for-later flag left over, so only a broadcast handled by this instance
        // sets it again.
        AppSharedPref.setSaveForLater(ctx, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.esignature_container_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no model set, no page is added and the container stays empty.
        if (model!=null) bindData(model);
        Utility.requiredQuestionStateBroadcast(ctx,true);
    }

    private void bindData(HTESignatureStep model) {
        // Resumes at the page stored by the validation listener; for example, a stored 2 reopens
        // the terms page.
        currentTaskIndex = AppSharedPref.getESigNaturePage(ctx);
        if (model != null){
            addFragment();
        }
        checkLastPage();
        // The stored page is reset after reading, so a later bindData starts at page 0 unless a
        // new validation stores another index.
        AppSharedPref.setESignaturePage(ctx, 0);
    }

    private void saveQuestionFlow() {
    }


    public void setModel(HTESignatureStep model) {
        this.model = model;
        // model must be non-null here; every page gets signatureModel, and moveNext reads its
        // signed and form-complete flags.
        signatureModel = model.geteSig();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterSaveForLaterBroadcastReceiver();
        isSaveForLaterBroadcastSending = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "ESig : onStart");
        CommunicationSharedPrefHelper.setESigModuleAsSaveForLater(ctx);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "VITAL : onStop");
        CommunicationSharedPrefHelper.clearVitalModuleAsSaveForLater(ctx);
    }

    BroadcastReceiver saveForLaterVitalBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Vital saveForLaterVitalBroadcastListener received");
            if (!isAdded()) return;
            if (intent.getAction().equalsIgnoreCase(Utility.ACTION_BROADCAST_SAVE_FOR_LATER_ESIG)) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "saveForLaterVitalBroadcastListener received");
                AppSharedPref.setSaveForLater(ctx, true);
                saveQuestionFlow();
                isSaveForLaterBroadcastSending = false;
                // Stores this module's step id as the last visited step, then clears the helper's
                // local step data.
                AppSharedPref.setLastVisitedStepId(ctx, module.getStepId());
                CommunicationSharedPrefHelper.clearLocalStep(ctx);
            }
        }
    };

    void registerPrefChangeListener(){
        prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "onSharedPreferenceChanged key "+key);

                if (!isAdded()) {
                    LogUtils.LOGE("SAVE_FOR_LATER_LOG", "onSharedPreferenceChanged  Fragment is not attached");
                    return;
                }

                // Acts only on the validation key, and only while the helper reports the
                // e-signature module, which onStart marks. The saved index is what bindData reads
                // back on the next run.
                if ("CMD_VALIDATE_ESIG_INPUT".equals(key) && (CommunicationSharedPrefHelper.isGSESigModule(ctx))){
                    LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Valid ESignature Input");
                    CommunicationSharedPrefHelper.cmdSaveForLaterFlow(ctx);
                    AppSharedPref.setESignaturePage(ctx, currentTaskIndex);
                }
            }
        };
        CommunicationSharedPrefHelper.registerPrefChangeListener(ctx, prefChangeListener);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "ESIGSession :: registerPrefChangeListener");
    }


    /**
     * Returns false only on the last page. On the form page with an incomplete form, or the terms
     * page unsigned, it returns true without moving, so Next is consumed but the page stays.
     * Example: index 1 with a complete form becomes 2 and the terms page replaces the form.
     */
    public boolean moveNext() {
        if (canMoveNext()) {

            if (currentTaskIndex == 2 && !signatureModel.getSigned()) {
                LogUtils.LOGD("GS_GOAL_FLOW", "Next btn is disabled :: ");
                return true;
            }
            if(currentTaskIndex == 1 && !signatureModel.isFormComplete()){
                return true;
            }

            currentTaskIndex += 1;
            // Runs before the new page is added; moving from 2 to 3 in the last module switches
            // the button to Finish.
            checkLastPage();
            addFragment();
            LogUtils.LOGD("GS_GOAL_FLOW", "Moving next current page index :: " + currentTaskIndex);
            return true;
        } else {
            LogUtils.LOGD("GS_GOAL_FLOW", "Last index so not moving next current page Index :: " + currentTaskIndex);
            return false;
        }
    }

    private void checkLastPage() {
        boolean isLast = false;
        // Finish shows only on the last page of the last module. With 4 pages, index 3 in the last
        // module gives true, and any other case gives false.
        if (module.isLastModule() && currentTaskIndex == TOTAL_PAGE_COUNT - 1) {
            isLast = true;
        }
        Utility.sendNextBtnFinish(ctx, isLast);
    }

    private Fragment getFragment() {
        Fragment f = null;
        if (currentTaskIndex == 0) {
            f = SignatureDownloadAndReviewFragment.Companion.newInstance(signatureModel);
        } else if(currentTaskIndex == 1){
            f = SignatureFormFragment.Companion.newInstance(signatureModel);
        }else if(currentTaskIndex == 2){
            f = SignatureTrmAndCondFragment.Companion.newInstance(signatureModel);
        }else if(currentTaskIndex == 3){
            f = SignatureAllDoneFragment.Companion.newInstance(signatureModel);
        }
        return f;
    }

    /**
     * Returns false on the first page; otherwise it steps back one page with no checks on the
     * signed or form flags, replacing the child page.
     */
    public boolean moveBack() {

        if (canMoveBack()) {
            currentTaskIndex -= 1;
            if (currentTaskIndex >= 0) {
                addFragment();
                LogUtils.LOGD("GS_GOAL_FLOW", "Moving Back current page index :: " + currentTaskIndex);
                return true;
            }
        } else {
            LogUtils.LOGD("GS_GOAL_FLOW", "First index so not moving back current page  Index :: " + currentTaskIndex);
        }
        return false;
    }

    private void addFragment(){
        Fragment f = getFragment();
        // replace keeps a single page in the container; commit schedules the transaction rather
        // than running it at once.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.guided_esignature_container, f)
                .commit();
    }

    private boolean canMoveNext() {
        return (currentTaskIndex < TOTAL_PAGE_COUNT - 1);
    }

    private boolean canMoveBack() {
        return !isFirstTask(currentTaskIndex);
    }

    public boolean isFirstTask(int currentIndex){

        return currentTaskIndex <= 0;
    }

    /**
     * Copies fullName, initial and isChecked from the helper's locally stored map into
     * signatureModel, each only when its key is present, then sets signatureModel back on the step
     * model. A null map leaves every value as it was.
     */
    public void saveLocally(){

        Map<String, Object>data = CommunicationSharedPrefHelper.getEsigMapLocal(ctx);
        if (data!=null) {
            if (data.containsKey("fullName")) {
                String fullName = (String) data.get("fullName");
                signatureModel.setFullName(fullName);
            }
            if (data.containsKey("initial")) {
                String initial = (String) data.get("initial");
                signatureModel.setInitial(initial);
            }
            if (data.containsKey("isChecked")) {
                boolean isChecked = (boolean) data.get("isChecked");
                signatureModel.setSigned(isChecked);
            }
        }

        model.seteSig(signatureModel);
        new Gson().toJson(model);
    }
}

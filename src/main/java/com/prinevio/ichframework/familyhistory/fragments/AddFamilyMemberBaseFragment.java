/*
 * Builds the form for adding a family member: a name field, an alive checkbox and a grid of
 * chronic conditions that loads asynchronously, then posts the result to the family history
 * service. Creating the view starts the condition lookup, and the lookup's callback creates the
 * adapter, so Save does nothing until that adapter exists. The adapter reports cancer selection
 * back through the listener methods, and that flag decides whether editInfo is sent. After a
 * successful save, the patient app refreshes its listener and calls backHandler, while the doctor
 * app returns RESULT_OK, sends a local broadcast and finishes the activity.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prinevio.ichframework.familyhistory.callback.FamilyHistoryListener;
import com.prinevio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AddFamilyMemberBaseFragment extends ProfileBaseFragment implements View.OnClickListener, FamilyHistoryListener {

    GridView grid;
    Button btnSave;

    ChronicAdapter mAdapter;
    /**
     * Cancer details are serialized into the request only when this is non-null and the adapter
     * has reported the cancer option as selected; otherwise an empty CancerInfo is sent.
     */
    public CancerInfo editInfo = null;
    public MedicalHistroyInterface listener;
    /**
     * Set to the hosting activity in getUiControl, so it is null until the view has been created;
     * both network callbacks rely on it.
     */
    public Context ctx;
    private EditText etFamilyMember = null;
    private CheckBox cbAlive;
    private ArrayList<LookupModel> chronicModel;
    /**
     * Holds the last value the adapter reported through cancerSelectionChanged, and is read only
     * when Save is pressed.
     */
    private boolean isCancerOptionSelected = false;
    /**
     * May stay null; when it is set, it receives resetData after a successful save, in the patient
     * app only.
     */
    RefreshDetailsListener refreshDetailsListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.mp_fragment_add_family_member, container, false);
        getUiControl(v);
        return v;
    }
    public void setRefreshDetailsListener(RefreshDetailsListener refreshDetailsListener){
        this.refreshDetailsListener=refreshDetailsListener;
    }
    private void getUiControl(View view) {
        ctx = getActivity();
        grid = (GridView) view.findViewById(R.id.gridview);
        btnSave = (Button) view.findViewById(R.id.saveButton);
        etFamilyMember = (EditText) view.findViewById(R.id.familyMemberName);
        cbAlive = (CheckBox) view.findViewById(R.id.cb_alive);
        btnSave.setOnClickListener(this);
        setProgressBarLayout(view);
        // Starts the asynchronous lookup; the grid stays empty and Save stays inert until the
        // callback builds the adapter.
        setChronicGrid();
        view.findViewById(R.id.rl_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The view passed here is the container the listener is attached to, so a touch
                // that reaches the container hides the keypad.
                if(!(view instanceof EditText)){
                    Utils.hideKeypad(ctx);
                }
                // Returning false leaves the touch unconsumed, so normal event dispatch continues.
                return false;
            }
        });

    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;

    }

    private void setChronicGrid() {


        showProgressBar();
        new ChronicConditionContainer().getChronicCondtionLookup(ctx, chronicConditionsCallback);

    }

    ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = new ChronicConditionContainer.ChronicConditionsCallback() {

        @Override
        public void chronicConditions(LinkedHashMap<String, LookupModel> chronicCoditionHashMap) {
            hideProgressBar();
            // Values come out in the LinkedHashMap's insertion order, and that order becomes the
            // grid order.
            chronicModel = new ArrayList<LookupModel>(chronicCoditionHashMap.values());
            if (chronicModel != null) {
                // Passing this fragment as the listener is what lets the adapter call
                // cancerSelectionChanged.
                mAdapter = new ChronicAdapter(ctx, chronicModel, false, null, AddFamilyMemberBaseFragment.this);
                grid.setAdapter(mAdapter);

            }

        }
    };

    @Override
    public void onClick(View v) {
        // If the condition lookup has not returned yet, there is nothing to save, so the click is
        // dropped silently.
        if (mAdapter == null) {
            return;
        }
        // A name made only of spaces counts as empty, but the untrimmed text is what gets sent.
        if (!etFamilyMember.getText().toString().trim().isEmpty()) {
            // Copying into a new map keeps the three keys added below out of the adapter's own
            // map.
            HashMap<String, Object> chronicJson = new HashMap<>(mAdapter.getUpdatedChronicJson());
            // Every branch puts the same three keys. They differ only in which CancerInfo is
            // serialized, and it is sent as a JSON string rather than a nested object.
            if (editInfo != null) {
                if(isCancerOptionSelected) {
                    chronicJson.put("familyMember", etFamilyMember.getText().toString());
                    chronicJson.put("alive", cbAlive.isChecked());
                    chronicJson.put("cancerInfo", new Gson().toJson(editInfo));
                } else {
                    chronicJson.put("familyMember", etFamilyMember.getText().toString());
                    chronicJson.put("alive", cbAlive.isChecked());
                    chronicJson.put("cancerInfo", new Gson().toJson(new CancerInfo()));
                }
            } else {
                chronicJson.put("familyMember", etFamilyMember.getText().toString());
                chronicJson.put("alive", cbAlive.isChecked());
                chronicJson.put("cancerInfo", new Gson().toJson(new CancerInfo()));
            }
            showProgressBar();

            // The doctor app formats its route with the selected patient; the patient app uses its
            // own family history route.
            String url = AppSharedPref.isDoctorApp(ctx) ? String.format(getString(R.string.ms_family_history_v2_post_route), AppSharedPref.getDoctorPatient(ctx)) : getActivity().getResources().getString(R.string.mp_family_history_v2_get_route);
            String key = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.getInstance(getActivity()).postData(false, saveCallback, key, getActivity(), url, chronicJson);
        } else {
            Toast.makeText(getActivity(), R.string.please_enter_family_member_name, Toast.LENGTH_SHORT).show();
        }
    }

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject json) {
            hideProgressBar();
            if (json != null) {
                try {
                    // Any other success value only hides the progress bar and leaves the form open
                    // for another try.
                    if (json.optInt("success") == 1) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));

                        if (!AppSharedPref.isDoctorApp(ctx)) {
                            if (refreshDetailsListener != null) {
                                refreshDetailsListener.resetData();
                            }
                            // The listener is refreshed before backHandler is called, so the list
                            // reloads after the save.
                            backHandler();

                        } else {
                            // The doctor app reports back through the activity result and a
                            // broadcast instead of the listener.
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            sendBroadcastToUpdateData();
                            getActivity().finish();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private void sendBroadcastToUpdateData() {
        // Receivers must register for this exact action string with LocalBroadcastManager, which
        // delivers only inside this app's process.
        Intent intent = new Intent("family-history-update");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void cancerSelectionChanged(boolean selected, ArrayList<LookupModel> cancers) {

    }

    /**
     * Only stores the flag for onClick; nothing is sent until Save is pressed.
     */
    @Override
    public void cancerSelectionChanged(boolean isCancerOptionSelected) {
        this.isCancerOptionSelected = isCancerOptionSelected;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows one family member's record for editing (name, alive flag and a grid of chronic
 * conditions), then saves it with a PUT request or removes it with a delete request. onCreate
 * reads the member model from the arguments. onActivityCreated binds the views and starts an
 * asynchronous chronic-condition lookup, whose callback marks the member's conditions and builds
 * the ChronicAdapter. Saving needs that adapter, since the request body starts from its updated
 * chronic map, while cancer selection arrives through the FamilyHistoryListener callback. Save and
 * delete end the same way: the patient app resets the refresh listener and goes back, and the
 * doctor app sets RESULT_OK, broadcasts locally and finishes the activity.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prinevio.ichframework.familyhistory.callback.FamilyHistoryListener;
import com.prinevio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberDetailBaseFragment extends ProfileBaseFragment implements FamilyHistoryListener {


    /**
     * Built by the lookup callback; its updated chronic map is the starting point of every save
     * request body.
     */
    public ChronicAdapter mAdapter;
    public EditText etFamilyMember = null;
    public CheckBox cbAlive;
    /**
     * Set by cancerSelectionChanged; saveChanges sends editCancerInfo only when this is true and
     * editCancerInfo is non-null, and otherwise sends the member's stored cancer info.
     */
    public boolean isCancerOptionSelected;
    public MedicalHistroyInterface listener;
    /**
     * Not assigned in this class; while it stays null, a save always sends the member's existing
     * cancer info.
     */
    public CancerInfo editCancerInfo = null;
    /**
     * Used only on the patient app path: after a successful save or delete it is told to reset
     * before backHandler runs.
     */
    public RefreshDetailsListener refreshDetailsListener;
    /**
     * Replaced by the lookup callback and again by cancerSelectionChanged; the adapter gets the
     * list built in the callback.
     */
    public ArrayList<LookupModel> familyMemberChronic = new ArrayList<>();
    View view;
    View dividerView;
    RelativeLayout headerView;
    LayoutInflater inflater;
    boolean isTablet;
    private Context ctx;
    private GridView grid;
    /**
     * Read from the memberInfo argument in onCreate; it stays null unless both argument keys are
     * present.
     */
    private FamilyMemberModel familyMemberDetails = null;
    private Button saveBtn;
    private Button deleteButton;
    private JSONObject jsonObj;
    ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = new ChronicConditionContainer.ChronicConditionsCallback() {
        @Override
        public void chronicConditions(LinkedHashMap<String, LookupModel> chronicConditions) {
            // Drops a lookup result that arrives after the fragment is detached, when ctx and the
            // grid can no longer be used.
            if (isAdded()) {
                hideProgressBar();
                // The map keeps insertion order, so the grid shows conditions in lookup order. For
                // example, lookup values Asthma and Diabetes with member conditions [diabetes]
                // give the same two entries with Diabetes marked selected.
                familyMemberChronic = new ArrayList<LookupModel>(chronicConditions.values());
                familyMemberChronic = getFamilyMemberChronicList(familyMemberChronic, familyMemberDetails.getChronicConditions());

                if (familyMemberChronic != null) {
                    mAdapter = new ChronicAdapter(ctx, familyMemberChronic, false, familyMemberDetails, FamilyMemberDetailBaseFragment.this);
                    grid.setAdapter(mAdapter);
                }
            }
        }
    };
    private View.OnClickListener saveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }

    };
    /**
     * With success 1 the screen closes in the way the app type needs and a saved toast appears;
     * any other value, or a null response, leaves the screen open with only the progress bar
     * hidden.
     */
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            if (isAdded()) {
                hideProgressBar();
                if (null != json) {
                    try {
                        // getInt throws when success is missing or not numeric, and the catch
                        // below absorbs that.
                        if (json.getInt("success") == 1) {

                            if (!AppSharedPref.isDoctorApp(ctx)) {
                                if (refreshDetailsListener != null) {
                                    refreshDetailsListener.resetData();
                                }
                                backHandler();
                            } else {
                                // Doctor app: the result and the local broadcast go out before
                                // finish closes the hosting activity.
                                Intent returnIntent = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                sendBroadcastToUpdateData();
                                getActivity().finish();
                            }
                            Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFamilyMemberConfirmationDialog();
        }

    };
    Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            deleteMember();
        }

        @Override
        public void onNegativeButtonClick() {

        }
    };
    /**
     * Unlike saveCallback, this hides the progress bar before the isAdded check and uses optInt,
     * so a missing success key counts as 0 and nothing else happens.
     */
    WebServiceV2.WebServiceCallback deleteMemberCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            hideProgressBar();
            if (isAdded()) {
                if (jsonObject != null && jsonObject.optInt("success") == 1) {

                    if (!AppSharedPref.isDoctorApp(ctx)) {
                        if (refreshDetailsListener != null) {
                            refreshDetailsListener.resetData();
                        }
                        backHandler();
                    } else {
                        Intent returnIntent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        sendBroadcastToUpdateData();
                        getActivity().finish();
                    }

                }
            }
        }


    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.mp_family_member_fragment_view,
                container, false);
        // ctx is taken here and used by every later step, so it is ready before onActivityCreated
        // calls setInitialView.
        ctx = getActivity();
        setProgressBarLayout(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view is inflated and familyMemberDetails has already
        // been read in onCreate.
        setInitialView(view);
    }

    public void setRefreshDetailsListener(RefreshDetailsListener refreshDetailsListener) {
        this.refreshDetailsListener = refreshDetailsListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the family history title when this detail view goes away.
        setHeaderName(getString(R.string.family_history), getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both keys must be present for the member to be read; jsonString is parsed into jsonObj,
        // and a parse failure leaves jsonObj null.
        if (bundle.containsKey("memberInfo") && bundle.containsKey("jsonString")) {
            familyMemberDetails = (FamilyMemberModel) bundle
                    .getSerializable("memberInfo");
            try {
                jsonObj = new JSONObject(bundle.getString("jsonString"));
            } catch (JSONException e) {

            }
        }
    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before setInitialView has run, the field is null and a generic title is shown; after
        // that, the title is the name currently in the field.
        if (etFamilyMember != null)
            setHeaderName(etFamilyMember.getText().toString(), getActivity());
        else
            setHeaderName(getString(R.string.family_member), getActivity());

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setInitialView(View view) {

        setBackButton(view);
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        grid = (GridView) view.findViewById(R.id.gridview);
        saveBtn = view.findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(saveButtonClickListener);
        deleteButton = view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(deleteClickListener);

        etFamilyMember = view.findViewById(R.id.familyMemberName);
        cbAlive = view.findViewById(R.id.checkBox);
        inflater = LayoutInflater.from(ctx);

        // The fields are filled from the member before the lookup starts, so the name and alive
        // state show while the grid is still loading.
        etFamilyMember.setText(familyMemberDetails.getFamilyMember());

        cbAlive.setChecked(familyMemberDetails.isAlive());

        setChronicGrid();
    }

    private void setChronicGrid() {

        // The lookup callback hides this progress bar when the conditions arrive.
        showProgressBar();
        ChronicConditionContainer chronicConditionContainer = new ChronicConditionContainer();
        chronicConditionContainer.getChronicCondtionLookup(ctx, chronicConditionsCallback);

    }


    // Marks every lookup entry whose name matches one of the member's chronic conditions as selected.
    private ArrayList<LookupModel> getFamilyMemberChronicList(ArrayList<LookupModel> from, List<String> chronics) {

        // Each member condition selects at most the first lookup entry with a matching name,
        // ignoring case. Entries are only ever set, never cleared, and the list is changed in
        // place and returned.
        for (int i = 0; i < chronics.size(); i++) {
            for (int j = 0; j < from.size(); j++) {
                if (from.get(j).getName().equalsIgnoreCase(chronics.get(i))) {
                    from.get(j).setIsSelected(true);
                    break;
                }
            }
        }

        return from;

    }

    public void saveChanges() {
        try {
            // Saving waits until the chronic lookup has built the adapter.
            if (mAdapter == null) {
                return;
            }
            // The shared service instance is destroyed and then requested again before each call;
            // deleteMember follows the same order.
            MyProfileWebService.destroy();
            showProgressBar();

            // A name that is empty after trimming stops the save with a toast; when the name is
            // valid, the untrimmed text is what gets sent.
            if (!etFamilyMember.getText().toString().trim().isEmpty()) {
                // Doctor app routes carry the member id and the selected patient; the patient app
                // route carries only the member id.
                String route = !AppSharedPref.isDoctorApp(ctx) ? String.format(getResources().getString(R.string.mp_family_history_put_v2_route), familyMemberDetails.getId()) : String.format(getResources().getString(R.string.ms_family_history_put_v2_route), familyMemberDetails.getId(), AppSharedPref.getDoctorPatient(ctx));

                String tokenString = UserPreference.getUserData(getActivity()).getSessionToken();
                // Copied into a new map, so the keys added below leave the adapter's own map
                // unchanged.
                HashMap<String, Object> params = new HashMap<>(mAdapter.getUpdatedChronicJson());
                // familyMember and alive are the same in every branch, and only cancerInfo
                // differs: the edited info when it exists and cancer is selected, the member's
                // stored info otherwise. cancerInfo goes as a Gson JSON string, not as a nested
                // object.
                if (editCancerInfo != null) {
                    if (isCancerOptionSelected) {
                        params.put("familyMember",etFamilyMember.getText().toString());
                        params.put("alive",cbAlive.isChecked());
                        params.put("cancerInfo", new Gson().toJson(editCancerInfo));
                    } else {
                        params.put("familyMember",etFamilyMember.getText().toString());
                        params.put("alive",cbAlive.isChecked());
                        params.put("cancerInfo",new Gson().toJson(familyMemberDetails.getCancerInfo()));
                    }
                } else {
                    params.put("familyMember",etFamilyMember.getText().toString());
                    params.put("alive",cbAlive.isChecked());
                    params.put("cancerInfo",new Gson().toJson(familyMemberDetails.getCancerInfo()));
                }

                MyProfileWebService.getInstance(getActivity())
                        .putData(false, saveCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                                getActivity(), route,params);


            } else {
                hideProgressBar();
                Toast.makeText(getActivity(), R.string.please_enter_family_member_name, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcastToUpdateData() {
        // Receivers registered for this action with the same LocalBroadcastManager are told to
        // refresh the family history.
        Intent intent = new Intent("family-history-update");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void showFamilyMemberConfirmationDialog() {

        // The positive button is labeled no and only dismisses the dialog; the negative button is
        // labeled yes and is the one that deletes.
        CustomizeAlertDialog customizeAlertDal = new CustomizeAlertDialog(
                getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                deleteMember();
            }

        })
                .setTitle(getString(R.string.delete))
                .setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove) + " " + familyMemberDetails.getFamilyMember() + "?")
                .setPositiveButton(getString(R.string.no))
                .setNegativeButton(getString(R.string.yes));
        customizeAlertDal.showDialog();
    }

    private void deleteMember() {
        // Uses the same route as saveChanges, but sends it with deleteData instead of putData.
        String route = !AppSharedPref.isDoctorApp(ctx) ? String.format(getResources().getString(R.string.mp_family_history_put_v2_route), familyMemberDetails.getId()) : String.format(getResources().getString(R.string.ms_family_history_put_v2_route), familyMemberDetails.getId(), AppSharedPref.getDoctorPatient(ctx));

        String tokenString = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity())
                .deleteData(false, deleteMemberCallback, tokenString, getActivity(), route);

    }

    @Override
    public void cancerSelectionChanged(boolean isSelected) {

    }

    @Override
    public void cancerSelectionChanged(boolean isSelected, ArrayList<LookupModel> list) {
        // Records whether cancer is selected and the adapter's current list, and saveChanges reads
        // the flag; the one-argument form above does nothing.
        isCancerOptionSelected = isSelected;
        familyMemberChronic = list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

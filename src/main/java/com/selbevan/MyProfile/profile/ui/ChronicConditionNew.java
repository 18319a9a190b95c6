/*
 * Lets the user pick comorbid conditions from a grid and save the selection. The screen is driven
 * by its arguments: a "lookup" map of LookupModel entries, an optional "additional" map and an
 * optional "primaryDisease" key. setChronicGrid combines them through returnSelectedModel and then
 * removes the primary disease. Save sends the names of the selected entries as "secondaryDisease"
 * in a PUT request. On success it shows a toast, asks the optional RefreshDetailsListener to
 * reload and goes back.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ChronicConditionNew extends ProfileBaseFragment {
    private View view;
    private Context ctx;
    private GridView grid;
    /**
     * Extra values from the "additional" argument, passed to returnSelectedModel. Stays null when
     * that argument is absent.
     */
    private LinkedHashMap<String, String> additionalHashMap;
    private List<LookupModel> chronicModel;
    /**
     * JSON key from the "primaryDisease" argument. When it is null or empty, the removal loop in
     * setChronicGrid leaves every entry in place.
     */
    private String primaryDiseaseKey;
    /**
     * Optional, set by setRefreshListener. When it is null, a successful save just goes back
     * without asking for a reload.
     */
    private RefreshDetailsListener listener;
    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // optString gives an empty string when success is missing, so only "1" counts.
                    // A null response throws inside the try and is only logged.
                    String success = response.optString("success");
                    LogUtils.LOGD("success", response.toString());
                    if (success.equalsIgnoreCase("1")) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                        if (listener != null) {
                            // The reload request is made before backHandler leaves this screen.
                            listener.resetData();
                        }
                        backHandler();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        getUiControl(this.view);
        setChronicGrid();
        return this.view;
    }

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private void getUiControl(View v) {
        Button btnSaveChronic = v.findViewById(R.id.save_button);
        setBackButton(v);
        ctx = getActivity();
        grid = v.findViewById(R.id.gridview);
        btnSaveChronic.setOnClickListener(view -> {
            // chronicModel is still null if setChronicGrid failed before assigning it, for example
            // with no arguments; then a toast is shown instead of saving.
            if (chronicModel != null) {
                saveChanges(getUpdatedChronicJson(chronicModel));
            } else {
                Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        setProgressBarLayout(view);
    }

    private void setChronicGrid() {
        try {
            LinkedHashMap hashMap = new LinkedHashMap<>();
            // requireNonNull throws when there are no arguments. The catch below swallows that,
            // and the grid is left without an adapter.
            if (Objects.requireNonNull(getArguments()).getSerializable("lookup") != null) {
                hashMap = (LinkedHashMap) getArguments().getSerializable("lookup");
                if (hashMap != null) {
                    chronicModel = new ArrayList<>(hashMap.values());
                }
            }
            if (getArguments().getSerializable("additional") != null) {
                additionalHashMap = new LinkedHashMap<>();
                additionalHashMap = (LinkedHashMap<String, String>) getArguments().getSerializable("additional");
            }

            if (getArguments().getString("primaryDisease") != null) {
                primaryDiseaseKey = getArguments().getString("primaryDisease");
            }

            // When "lookup" is missing, hashMap is still the empty map created above, not null.
            chronicModel = returnSelectedModel(hashMap, additionalHashMap);

            // Drop the primary disease from the selectable conditions
            for (int i = 0; i < chronicModel.size(); i++) {
                if (primaryDiseaseKey != null && primaryDiseaseKey.length() > 0) {
                    if (chronicModel.get(i).getJsonKey().equals(primaryDiseaseKey)) {
                        chronicModel.remove(i);
                    }
                }
            }

            // The adapter gets a copy of the list, but it holds the same LookupModel objects whose
            // isSelected getUpdatedChronicJson reads.
            ChronicAdapter adapter = new ChronicAdapter(ctx, new ArrayList<LookupModel>(chronicModel), false);
            grid.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveChanges(HashMap<String, Object> body) {
        if (body != null) {
            // Save sends a PUT to this route with the session token from the user data.
            String url = getResources().getString(R.string.mp_chronic_v2_get_route);
            String sessionToken = UserPreference
                    .getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()))
                    .putData(false, postCallback, sessionToken, getActivity(), url, body);
        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: entries A (selected), B (not selected) and C (selected) give {"secondaryDisease":
     * [A's name, C's name]}; with nothing selected, the list is sent empty.
     */
    private HashMap<String, Object> getUpdatedChronicJson(List<LookupModel> chronicModel) {
        HashMap<String, Object> body;
        body = new HashMap<>();
        ArrayList<String> chronicConditionArray = new ArrayList<>();
        for (int i = 0; i < chronicModel.size(); i++) {
            if (chronicModel.get(i).isSelected())
                chronicConditionArray.add(this.chronicModel.get(i).getName());
        }
        body.put("secondaryDisease", chronicConditionArray);
        return body;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header and the tablet title come back after returning from
        // another screen.
        setHeaderName(getString(R.string.comorbid_conditions), getActivity());
        changeTitle(getString(R.string.comorbid_conditions));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this screen sets the header back to the medical history title.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment, or the cast throws.
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }
}

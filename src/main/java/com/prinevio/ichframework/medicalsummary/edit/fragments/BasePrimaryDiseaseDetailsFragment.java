/*
 * Edits the type, stage and sub-classification of a primary disease. Once the activity exists, it
 * fetches the details lookup and takes the object stored under the lowercased PRIMARY_DISEASE_TAG
 * argument. It fills the three spinners from that object's "types", "stages" and
 * "subClassifications" arrays, then calls setData, which builds CANCER_POST_ROUTE and shows the
 * saved details. Details that arrive before the spinners are filled wait in pendingInfo until
 * setLookup applies them. Save sends the picks through putData to CANCER_POST_ROUTE and, on
 * success, passes them to the listener and calls resetCancerInfoData, which subclasses may
 * override.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.callback.OnOtherVisibilityChangeListener;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The details of a cancer or diabetes primary disease: type (with free text for "Other"), and for
 * cancer the stage and sub-classification. The choices come from the lookup of the disease named
 * by the PRIMARY_DISEASE_TAG argument. Save puts the details to CANCER_POST_ROUTE, then tells the
 * listener (doctor) and resetCancerInfoData. Subclasses load the saved details in setData.
 */
public class BasePrimaryDiseaseDetailsFragment extends ProfileBaseFragment {
    public static final String PRIMARY_DISEASE_TAG = "primaryDisease";
    private static final String OTHER = "Other";
    public Context context;
    /**
     * Null until setData runs after the lookup arrives, and save does nothing while it is null.
     */
    public String CANCER_POST_ROUTE;
    public EditText etOtherText;
    private Spinner typeSpinner, stageSpinner, subClassificationSpinner;
    private View stageLayout;
    private DiagnosisEditListener listener;
    /**
     * The last details given to setCancerInfo, kept so that setLookup can apply them once the
     * spinners have adapters.
     */
    private CancerInfo pendingInfo;

    public void setListener(DiagnosisEditListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_primary_disease_details_view, container, false);
        context = getActivity();
        setProgressBarLayout(view);
        typeSpinner = view.findViewById(R.id.typeSpinner);
        stageSpinner = view.findViewById(R.id.stageSpinner);
        subClassificationSpinner = view.findViewById(R.id.subClassificationSpinner);
        stageLayout = view.findViewById(R.id.stageLayout);
        etOtherText = view.findViewById(R.id.etOtherText);
        Button save = view.findViewById(R.id.saveButton);
        save.setOnClickListener(v -> save());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgressBar();
        // The isAdded check drops a response that arrives after the fragment has left its
        // activity, where getString and the context would no longer be usable.
        MyProfileWebService.getInstance(context).getData(false, response -> {
            if (isAdded()) {
                hideProgressBar();
                // On a failed response the spinners get no adapters and setData never runs, so
                // CANCER_POST_ROUTE stays null and save has no effect.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    JSONObject message = response.optJSONObject(Constants.MESSAGE_KEY);
                    setLookup(message == null ? null : message.optJSONObject(getPrimaryDisease()));
                    setData();
                }
            }
        }, UserPreference.getSessionToken(context), context, getString(R.string.mp_primary_disease_details_lookup));
    }

    private String getPrimaryDisease() {
        String disease = getArguments() == null ? null : getArguments().getString(PRIMARY_DISEASE_TAG);
        // Lowercased, so an argument "Cancer" reads the lookup object stored under "cancer".
        return disease == null ? "" : disease.toLowerCase();
    }

    private void setLookup(JSONObject lookup) {
        bind(typeSpinner, lookup == null ? null : lookup.optJSONArray("types"));
        bind(stageSpinner, lookup == null ? null : lookup.optJSONArray("stages"));
        bind(subClassificationSpinner, lookup == null ? null : lookup.optJSONArray("subClassifications"));
        // The stage row, and with it the stage and sub-classification sent on save, is shown only
        // when the lookup has a "stages" key.
        stageLayout.setVisibility(lookup != null && lookup.has("stages") ? View.VISIBLE : View.GONE);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The comparison ignores case, so "other" or "OTHER" also shows the free-text
                // field. Subclasses that implement OnOtherVisibilityChangeListener are told about
                // the change as well.
                boolean other = OTHER.equalsIgnoreCase(String.valueOf(parent.getItemAtPosition(position)));
                etOtherText.setVisibility(other ? View.VISIBLE : View.GONE);
                if (BasePrimaryDiseaseDetailsFragment.this instanceof OnOtherVisibilityChangeListener) {
                    ((OnOtherVisibilityChangeListener) BasePrimaryDiseaseDetailsFragment.this).setOtherVisibility(other);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Applies details that setCancerInfo received before the lookup arrived.
        if (pendingInfo != null) {
            setCancerInfo(pendingInfo);
        }
    }

    private void bind(Spinner spinner, JSONArray values) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list, so the spinner gets an adapter with no items instead
        // of having no adapter.
        for (int i = 0; values != null && i < values.length(); i++) {
            list.add(values.optString(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item_layout, list);
        spinner.setAdapter(adapter);
    }

    /**
     * Loads the saved details. In the doctor's diagnosis editor they come with the diagnosis.
     */
    public void setData() {
        Diagnosis diagnosis = getArguments() == null ? null : (Diagnosis) getArguments().getSerializable("DIAGNOSIS");
        // The route is formatted with the doctor-patient value stored in AppSharedPref.
        CANCER_POST_ROUTE = String.format(getString(R.string.ms_cancer_info_route), AppSharedPref.getDoctorPatient(context));
        if (diagnosis != null) {
            setCancerInfo(diagnosis.getCancerInfo());
        }
    }

    /**
     * Shows saved details; a type that is not a choice is shown as "Other" with its text.
     */
    public void setCancerInfo(CancerInfo info) {
        if (info == null) {
            return;
        }
        pendingInfo = info;
        // Before setLookup has bound the spinners, only pendingInfo is stored, and setLookup calls
        // back into this method later.
        if (typeSpinner.getAdapter() == null) {
            return;
        }
        // Example: with types Breast, Lung and Other and a saved type "Skin", no item matches, so
        // Other is selected and "Skin" goes into the free-text field. A null or empty type selects
        // nothing.
        if (!select(typeSpinner, info.getType()) && info.getType() != null && !info.getType().isEmpty()) {
            select(typeSpinner, OTHER);
            etOtherText.setText(info.getType());
        }
        select(stageSpinner, info.getStage());
        select(subClassificationSpinner, info.getSubClassification());
    }

    private boolean select(Spinner spinner, String value) {
        // Matching ignores case. A null value or no match leaves the current selection and returns
        // false.
        for (int i = 0; value != null && i < spinner.getCount(); i++) {
            if (value.equalsIgnoreCase(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    private void save() {
        if (CANCER_POST_ROUTE == null) {
            return;
        }
        final CancerInfo info = new CancerInfo();
        String type = typeSpinner.getSelectedItem() == null ? "" : typeSpinner.getSelectedItem().toString();
        // With Other picked, the trimmed free text is sent as the type, and setCancerInfo later
        // shows it as Other again unless it equals a listed type.
        info.setType(OTHER.equalsIgnoreCase(type) ? etOtherText.getText().toString().trim() : type);
        // With the stage row hidden, stage and sub-classification stay null and go into params as
        // null values.
        if (stageLayout.getVisibility() == View.VISIBLE) {
            info.setStage(stageSpinner.getSelectedItem() == null ? "" : stageSpinner.getSelectedItem().toString());
            info.setSubClassification(subClassificationSpinner.getSelectedItem() == null ? ""
                    : subClassificationSpinner.getSelectedItem().toString());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", info.getType());
        params.put("stage", info.getStage());
        params.put("subClassification", info.getSubClassification());
        showProgressBar();
        // The progress bar is hidden on any response while the fragment is attached, but the
        // listener and resetCancerInfoData run only when SUCCESS_KEY is 1.
        MyProfileWebService.getInstance(context).putData(false, response -> {
            if (isAdded()) {
                hideProgressBar();
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    if (listener != null) {
                        listener.onCancerTypeSaved(info);
                    }
                    resetCancerInfoData();
                }
            }
        }, UserPreference.getSessionToken(context), context, CANCER_POST_ROUTE, params);
    }

    /**
     * Called once the details were saved: back to the previous screen.
     */
    public void resetCancerInfoData() {
        // backHandler is inherited from ProfileBaseFragment, and subclasses may override this
        // method to do something else after a save.
        backHandler();
    }
}

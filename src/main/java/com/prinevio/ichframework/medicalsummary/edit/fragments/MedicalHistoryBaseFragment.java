/*
 * Base for the medical history editors: it holds the views and the chronic condition lookup shared
 * with subclasses, and fills the primary disease and cancer or diabetes rows.
 * chronicConditionLookup shows a progress bar and requests the lookup; when the reply arrives
 * while the fragment is attached, the map and a list copy of its values are stored and the
 * setChronic hook runs. Subclasses must bind the public view fields before calling
 * setPrimaryDisease or setCancerInfo, which write to them.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MedicalHistoryBaseFragment extends ProfileBaseFragment {
    /**
     * Set in onActivityCreated; subclasses may set it earlier.
     */
    public Context ctx;
    public TextView primaryDiseaseTv, cancerType,cancerStage,cancerSubclassification;
    public String primaryDiseaseKey;
    public ListView surgicalProcedureListView;
    public ImageView arrowIv;
    public LinearLayout primaryDiseaseLayout,selectCancerType;
    public TextView cancerLabel;
    public static final String PRIMARY_DISEASE_TAG = "primaryDisease";
    public static final String ADDITIONAL_CONDITION_TAG = "additional";
    public static final String CHRONIC_LOOKUP = "lookup";
    /**
     * Lookup entries by key; LinkedHashMap keeps them in the order they were put in.
     */
    public LinkedHashMap<String, LookupModel> chronicHashMap = new LinkedHashMap<>();
    /**
     * Values of chronicHashMap in map order, replaced with a new list on each lookup reply;
     * subclasses mark isSelected on its entries.
     */
    public ArrayList<LookupModel> lookupChronicModel = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
    }

    public ChronicConditionContainer.ChronicConditionsCallback chronicConditionsCallback = new ChronicConditionContainer.ChronicConditionsCallback() {
        @Override
        public void chronicConditions(LinkedHashMap<String, LookupModel> chronicHashMap) {
            // Replies arriving after the fragment is detached are dropped, leaving the progress
            // bar as it was.
            if (isAdded()) {
                hideProgressBar();
                MedicalHistoryBaseFragment.this.chronicHashMap = chronicHashMap;
                lookupChronicModel = new ArrayList<>(MedicalHistoryBaseFragment.this.chronicHashMap.values());
                setChronic();
            }

        }
    };

    public void chronicConditionLookup() {
        showProgressBar();
        new ChronicConditionContainer().getChronicCondtionLookup(ctx, chronicConditionsCallback);
    }

    public void setChronic () {
        // Hook called once the chronic condition lookup has been loaded
    }

    /**
     * Toggles the surgical list between shown and gone and flips the arrow icon to match.
     */
    public View.OnClickListener surgicalHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(surgicalProcedureListView.getVisibility()==View.VISIBLE){
                surgicalProcedureListView.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
            }else{
                surgicalProcedureListView.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
            }

        }
    };

    /**
     * Writes stage, type and subclassification lines, each a string resource, a colon and the
     * value; the type line starts with the primary disease label, so setPrimaryDisease should run
     * first. A null model changes nothing, and a label that is not bound is skipped.
     */
    public void setCancerInfo(CancerInfo model) {

        if (model != null) {
            String stage = model.getStage();

            if (cancerStage != null) {
                cancerStage.setText(getActivity().getResources().getString(R.string.select_stage) + ": " + stage);
            }

            if (cancerType != null) {
                cancerType.setText(primaryDiseaseTv.getText().toString() + " " + getActivity().getResources().getString(R.string.cancer_type) + ": " + model.getType());

            }

            if(cancerSubclassification != null) {
                cancerSubclassification.setText(getActivity().getResources().getString(R.string.subclassification) + ": " + model.getSubClassification());
            }

        }
    }

    /**
     * Keys shorter than two characters, including null, hide the cancer-type row. cancer, ignoring
     * case, shows the row with stage and subclassification; diabetes shows the row alone with the
     * diabetes label; any other key hides the row.
     */
    public void setPrimaryDisease(String key, String value) {
        if (key!= null && key.length() > 1) {
            primaryDiseaseTv.setText(value);
            primaryDiseaseKey = key;
            if (primaryDiseaseKey.equalsIgnoreCase("cancer")) {
               setCancerUI(true,true);
               cancerStage.setVisibility(View.VISIBLE);
               cancerSubclassification.setVisibility(View.VISIBLE);
               cancerLabel.setText(getString(R.string.mp_cancer_type));
            } else if (primaryDiseaseKey.equalsIgnoreCase("diabetes")) {
                setCancerUI(true,true);
                cancerStage.setVisibility(View.GONE);
                cancerSubclassification.setVisibility(View.GONE);
                cancerLabel.setText(getString(R.string.mp_diabetes_type));
            } else {
               setCancerUI(false,true);
                cancerStage.setVisibility(View.GONE);
                cancerSubclassification.setVisibility(View.GONE);
            }
        } else {
            selectCancerType.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the cancer-type row; the primary disease tap is removed only when isClickAble
     * is false, which no caller in this class passes.
     */
    public void setCancerUI(boolean isVisible, boolean isClickAble) {
        if (isVisible) {
            selectCancerType.setVisibility(View.VISIBLE);
            if (!isClickAble) {
                primaryDiseaseLayout.setOnClickListener(null);
            }
        } else {
            selectCancerType.setVisibility(View.GONE);
            if (!isClickAble) {
                primaryDiseaseLayout.setOnClickListener(null);
            }
        }
    }

}

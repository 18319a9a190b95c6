package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddAllergyCommonFragment;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AllergyHistoryCommonFragment;

/**
 * Adds or edits an allergy (the "editdata" extra holds name, symptom and id), or shows the allergy
 * history, as the intent's type says.
 */
public class AddEditAllergyActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        String type = getIntent().getType();
        if (getString(R.string.ms_allergy_history).equals(type)) {
            setToolbarTitle(getString(R.string.ms_allergy_history));
            return new AllergyHistoryCommonFragment();
        }
        setToolbarTitle(type);
        Bundle editData = getIntent().getBundleExtra("editdata");
        AddAllergyCommonFragment fragment = new AddAllergyCommonFragment();
        fragment.setArguments(editData != null ? editData : new Bundle());
        return fragment;
    }
}

package com.prinevio.ichframework.medicalsummary.edit.activities;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.MedicalDetailsBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;

/**
 * Edits the diagnosis of the "DIAGNOSIS" extra: primary disease, comorbid conditions, cancer
 * details, other concerns and surgical procedures.
 */
public class DiagnosisEditActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        setToolbarTitle(getString(R.string.ms_edit_diagnosis));
        return MedicalDetailsBaseFragment.newInstance((Diagnosis) getIntent().getSerializableExtra("DIAGNOSIS"));
    }
}

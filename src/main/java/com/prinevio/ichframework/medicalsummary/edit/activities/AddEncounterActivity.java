package com.prinevio.ichframework.medicalsummary.edit.activities;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.EncounterBaseFragment;

/**
 * Adds a surgical procedure, or edits or deletes one when the intent carries its fields (id,
 * procedure, doctor, facility, date, note).
 */
public class AddEncounterActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        setToolbarTitle(getString(R.string.ms_surgical_procedure));
        EncounterBaseFragment fragment = new EncounterBaseFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}

package com.prinevio.ichframework.medicalsummary.edit.activities;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.AddImmunizationFragment;

/**
 * Adds an immunization; the result's "result" extra holds the server's answer.
 */
public class AddImmunizationActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        setToolbarTitle(getString(R.string.ms_add_immunization));
        return AddImmunizationFragment.newInstance();
    }
}

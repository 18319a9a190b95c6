package com.prinevio.ichframework.medicalsummary.edit.activities;

import androidx.fragment.app.Fragment;

/**
 * The pharmacy screen of the doctor's edit-information flow, titled by the "tag" extra. No
 * pharmacy editor exists in the framework, so it shows only its title.
 */
public class AddPharmaciesActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        setToolbarTitle(getIntent().getStringExtra("tag"));
        return null;
    }
}

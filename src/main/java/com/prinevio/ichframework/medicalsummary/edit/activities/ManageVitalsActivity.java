package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ManageVitalsFragment;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;

/**
 * Picks which vitals are tracked (the "vitalGetResponse" extra lists them); the result is
 * RESULT_OK once one was changed.
 */
public class ManageVitalsActivity extends MsEditActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected Fragment createEditor() {
        setToolbarTitle(getString(R.string.ms_manage_vitals));
        ManageVitalsFragment fragment = ManageVitalsFragment.newInstance(
                (ArrayList<VitalsDataModel>) getIntent().getSerializableExtra("vitalGetResponse"));
        fragment.setListener(isUpdate -> setResult(Activity.RESULT_OK));
        return fragment;
    }
}

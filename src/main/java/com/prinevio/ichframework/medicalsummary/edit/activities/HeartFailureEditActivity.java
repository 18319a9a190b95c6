package com.prinevio.ichframework.medicalsummary.edit.activities;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.fragments.HeartFailureEditFragment;
import com.prinevio.ichframework.medicalsummary.edit.fragments.HeartFailureEditsFragment;
import com.prinevio.ichframework.medicalsummary.model.HeartFailureresponseModel;

/**
 * Edits heart failure data. The medications card sends its HeartFailureresponseModel as the
 * "heartFailure" extra and gets the medications editor; the baseline card sends its JSON text and
 * gets the baseline editor.
 */
public class HeartFailureEditActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        setToolbarTitle(getString(R.string.ms_heart_failure));
        Object heartFailure = getIntent().getSerializableExtra("heartFailure");
        if (heartFailure instanceof HeartFailureresponseModel) {
            return HeartFailureEditsFragment.newInstance((HeartFailureresponseModel) heartFailure);
        }
        return HeartFailureEditFragment.newInstance(null);
    }
}

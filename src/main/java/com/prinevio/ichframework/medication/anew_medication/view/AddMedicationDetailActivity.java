/*
 * Dialog-styled screen hosting AddMedicationDetailFragment, titled for editing when the isEdit
 * extra is true and for adding otherwise.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class AddMedicationDetailActivity  extends BaseToolBarActivity {

    public static String EXTRA_TITLE_KEY = "EXTRA_TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        if (getIntent().getBooleanExtra("isEdit", false)) {
            setToolbarTitle(getString(R.string.mdcn_editMedication));
        }
        else{

            setToolbarTitle(getString(R.string.addMedication));
        }
        // Adds the fragment only on first creation; after recreation the restored fragment is
        // reused instead of stacking a second one.
        if (savedInstanceState == null) addFragment(new AddMedicationDetailFragment());

    }
}

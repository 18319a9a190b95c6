package com.prinevio.ichframework.medication.anew_medication.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Hosts the medication search as a dialog. The search starts the detail screen itself and hands
 * its result back to the medication home.
 */
public class AddMedicationSearchActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep setAsDialog before super.onCreate and setRightToDialog after it, as the other
        // medication hosts do.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getString(R.string.addMedication));
        if (savedInstanceState == null) addFragment(new AddMedicationSearchFragment());
    }
}

/*
 * Hosts the add/edit medication form in a dialog-style window. An intent extra "id" switches to
 * edit mode: the id is passed to an AddMedicationContainer through its arguments and the edit
 * title is shown. Without the extra, an argument-less container and the add title are used.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.AddMedicationContainer;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class AddMedicationActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();

        if (getIntent().hasExtra("id")) {
            String id = getIntent().getStringExtra("id");
            setTitle(getResources().getString(R.string.mdcn_editMedication));
            // The fragment is added only on first creation. After a configuration change the
            // fragment manager restores the existing one, so adding it again would stack a
            // duplicate.
            if (savedInstanceState == null) loadEditMedicationFragment(id);
        } else {
            setTitle(getResources().getString(R.string.mdcn_addMedication));
            if (savedInstanceState == null) addFragment();
        }
    }

    private void addFragment() {
        addFragment(new AddMedicationContainer());
    }

    private void loadEditMedicationFragment(String id) {
        setToolbarTitle(getResources().getString(R.string.mdcn_editMedication));
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        AddMedicationContainer addMedicationContainer = new AddMedicationContainer();
        addMedicationContainer.setArguments(bundle);
        addFragment(addMedicationContainer);
    }

    private void setTitle(String title) {
        if (Utils.isTablet(AddMedicationActivity.this)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle(title);
        }
    }
}

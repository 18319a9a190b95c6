/*
 * Opens FitBitConnectFragment inside a full-screen, dialog-styled toolbar activity with the module
 * background colour and the manage-medical-device title.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.fragment.FitBitConnectFragment;

public class FitbitConnectActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog mode and the full-screen window flag are applied before super.onCreate runs.
        setAsDialog();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setColor(R.color.module_background);
        loadFitBitAuthFragment();
    }

    private void loadFitBitAuthFragment() {
        setToolbarTitle(getString(R.string.manage_medical_device));
        // The fragment comes from the factory on its Kotlin companion object.
        FitBitConnectFragment fitBitAuthFragment = FitBitConnectFragment.Companion.newInstance();
        addFragment(fitBitAuthFragment);
    }
}

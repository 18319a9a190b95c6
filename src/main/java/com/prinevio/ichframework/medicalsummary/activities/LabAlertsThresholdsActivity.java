/*
 * Shows the alert thresholds of one lab entry in a dialog-style window. A LabsModel is taken from
 * the intent extra "data" and handed to a LabAlertThresholdsFragment through setData.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabAlertThresholdsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class LabAlertsThresholdsActivity extends BaseToolBarActivity implements LabAlertThresholdsFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setTitle(getResources().getString(R.string.alerts_thresholds));
        // The fragment is added only when the intent has extras; otherwise the dialog shows just
        // its title. The "data" value is cast to LabsModel, so an absent key gives null and any
        // other type throws ClassCastException.
        if (getIntent().getExtras() != null) {
            LabsModel labsModel = (LabsModel) getIntent().getExtras().get("data");
            addFragment(labsModel);
        }
    }

    private void addFragment(LabsModel labsModel) {
        LabAlertThresholdsFragment labAlertThresholdsFragment = new LabAlertThresholdsFragment();
        labAlertThresholdsFragment.setData(labsModel);
        addFragment(labAlertThresholdsFragment);
    }

    private void setTitle(String title) {
        if (Utils.isTablet(LabAlertsThresholdsActivity.this)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle(title);
        }
    }

    /**
     * The fragment's list callback is accepted but does nothing here.
     */
    @Override
    public void onListFragmentInteraction(LabsModel.AlertThreshholds item) {

    }
}

/*
 * Shows one lab's name with its reference range and unit. It also declares the callback for a
 * picked alert threshold.
 */
package com.prinevio.ichframework.medicalsummary.lab.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;

/**
 * A lab's name with its reference range and unit, the base of its alert thresholds.
 */
public class LabAlertThresholdsFragment extends Fragment {
    /**
     * Must be set before the view is created to be shown.
     */
    private LabsModel labsModel;

    public void setData(LabsModel labsModel) {
        this.labsModel = labsModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_text_list_item, container, false);
        // Without data, the inflated row stays as it is.
        if (labsModel != null) {
            ((TextView) view.findViewById(R.id.itemText)).setText(labsModel.getName());
            TextView range = view.findViewById(R.id.itemSubText);
            range.setVisibility(View.VISIBLE);
            // For example, a range of "70-99" with the unit "mg/dL" shows "70-99 mg/dL".
            range.setText(labsModel.getRefRange() + " " + labsModel.getUnit());
        }
        return view;
    }

    /**
     * Told which threshold was picked.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the picked threshold.
         */
        void onListFragmentInteraction(LabsModel.AlertThreshholds item);
    }
}

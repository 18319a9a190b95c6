/*
 * Shows five fixed rows from a JSON object: tobacco, alcohol, drugs, exercise and occupation, each
 * under its localized label.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import com.prinevio.ichframework.R;

import org.json.JSONObject;

/**
 * The social history card: tobacco, alcohol and drug use, exercise and occupation.
 */
public class MSSocialHistoryFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONObject)) {
            return;
        }
        JSONObject history = (JSONObject) message;
        // optString turns a missing key into an empty string instead of throwing, so an object
        // that lacks some keys still loads.
        addRow(getString(R.string.ms_tobacco_use), history.optString("tobacco"));
        addRow(getString(R.string.ms_alcohol_use), history.optString("alcohol"));
        addRow(getString(R.string.ms_drug_use), history.optString("drugs"));
        addRow(getString(R.string.ms_exercise), history.optString("exercise"));
        addRow(getString(R.string.ms_occupation), history.optString("occupation"));
    }
}

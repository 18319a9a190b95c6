/*
 * Shows one row with the notes text of the message object. It shows nothing when the notes are
 * missing or empty.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import com.prinevio.ichframework.R;

import org.json.JSONObject;

/**
 * The care team's special notes about the patient.
 */
public class SpecialNotesFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (message instanceof JSONObject) {
            addRow(getString(R.string.ms_notes), ((JSONObject) message).optString("notes"));
        }
    }
}

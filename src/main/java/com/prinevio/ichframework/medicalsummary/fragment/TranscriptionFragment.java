/*
 * Shows one row per transcription of the patient, labelled "date:" with the text as the value.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The transcriptions of the patient's calls, newest first: date and text of each.
 */
public class TranscriptionFragment extends MsSectionFragment {

    @Override
    protected String getRoute() {
        return String.format(getString(R.string.ms_transcriptions_route), AppSharedPref.getDoctorPatient(getActivity()));
    }

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONArray)) {
            return;
        }
        JSONArray transcriptions = (JSONArray) message;
        for (int i = 0; i < transcriptions.length(); i++) {
            JSONObject transcription = transcriptions.optJSONObject(i);
            // A transcription with empty text adds no row. Its date label is still formatted.
            addRow(DateUtils.getMediumFormatWithoutTimeZone(transcription.optString("date")) + ":",
                    transcription.optString("text"));
        }
    }
}

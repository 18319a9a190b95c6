/*
 * Shows the hospitalization card. The answer's message is parsed with Gson into a Hospitalization,
 * and each value that is present becomes a row. The most recent stay adds its two rows only when
 * the answer holds one.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.Hospitalization;
import com.prinevio.ichframework.utils.DateUtils;

import org.json.JSONObject;

/**
 * The hospitalization card: readmission risk, discharge date and the most recent stay.
 */
public class MsHospitalizationFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONObject)) {
            return;
        }
        // Gson parses the object's JSON text. Any message that is not a JSONObject was already
        // turned away above, so no rows are added for it.
        Hospitalization hospitalization = new Gson().fromJson(message.toString(), Hospitalization.class);
        addRow(getString(R.string.ms_readmit_risk), hospitalization.getReadmitRisk());
        addRow(getString(R.string.ms_discharge_date), date(hospitalization.getDischargeDate()));
        // With no recent stay, both the hospital row and its date row are left out.
        if (hospitalization.getRecentHospitalization() != null) {
            addRow(getString(R.string.ms_recent_hospitalization), hospitalization.getRecentHospitalization().getHospital());
            addRow(getString(R.string.ms_hospitalization_date), date(hospitalization.getRecentHospitalization().getDate()));
        }
    }

    private String date(String serverDate) {
        // Missing and empty dates map to null, which addRow skips. Any other text is reformatted
        // into the medium date format.
        return serverDate == null || serverDate.isEmpty() ? null : DateUtils.getMediumFormatWithoutTimeZone(serverDate);
    }
}

/*
 * Shows the personal profile card. Plain fields become rows as they are, the birth date is
 * reformatted, and the language, race and ethnicity arrays are joined into one row each. Fields
 * that are missing come out as "", which addRow skips.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The patient's personal profile card: gender, date of birth, marital status, languages, races
 * and ethnicities.
 */
public class PatientProfileFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONObject)) {
            return;
        }
        JSONObject profile = (JSONObject) message;
        addRow(getString(R.string.ms_gender), profile.optString("gender"));
        String birthDate = profile.optString("birthDate");
        // The YYYY-MM-DD birth date is converted to the medium format. A missing date stays "" and
        // adds no row.
        addRow(getString(R.string.ms_dob), birthDate.isEmpty() ? "" : DateUtils.getYYYY_MM_DDToMediumFormat(birthDate));
        addRow(getString(R.string.ms_marital_status), profile.optString("maritalStatus"));
        addRow(getString(R.string.ms_languages), join(profile.optJSONArray("language")));
        addRow(getString(R.string.ms_race), join(profile.optJSONArray("race")));
        addRow(getString(R.string.ms_ethnicity), join(profile.optJSONArray("ethnicity")));
    }

    /**
     * Appends each element followed by ", ". A missing or empty array gives "", so no row is
     * added.
     */
    private String join(JSONArray array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; array != null && i < array.length(); i++) {
            builder.append(array.optString(i)).append(", ");
        }
        return builder.toString();
    }
}

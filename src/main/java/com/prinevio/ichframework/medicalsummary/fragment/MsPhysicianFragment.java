/*
 * Shows the providers card. It adds one row for the associated provider's name, then one row per
 * entry of additionalProviders, built as "first last, phone".
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import com.prinevio.ichframework.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The providers card: the primary provider and the additional providers with their practice.
 */
public class MsPhysicianFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONObject)) {
            return;
        }
        JSONObject providers = (JSONObject) message;
        // Without an associatedProvider object, no primary row is added. A missing name gives "",
        // which addRow skips.
        JSONObject primary = providers.optJSONObject("associatedProvider");
        if (primary != null) {
            addRow(getString(R.string.ms_primary_provider), primary.optString("name"));
        }
        JSONArray additional = providers.optJSONArray("additionalProviders");
        for (int i = 0; additional != null && i < additional.length(); i++) {
            JSONObject provider = additional.optJSONObject(i);
            // For example, firstName "Ann", lastName "Lee" and phone "123" give "Ann Lee, 123".
            addRow(getString(R.string.ms_additional_provider), provider.optString("firstName") + " "
                    + provider.optString("lastName") + ", " + provider.optString("phone"));
        }
    }
}

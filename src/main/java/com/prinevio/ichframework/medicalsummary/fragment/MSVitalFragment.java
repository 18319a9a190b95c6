/*
 * Parses the JSON array of vitals into VitalsDataModel objects and adds a row of "title:" and the
 * value with its unit for each one. A tapped row opens VitalDetailsActivity with the whole list
 * under "LOOKUP" and that vital's key under "key".
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.vitalalert.VitalDetailsActivity;
import com.prinevio.vitals.model.VitalsDataModel;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The vitals card: the latest reading of each vital. Tapping one opens its history, with the
 * other vitals as tabs.
 */
public class MSVitalFragment extends MsSectionFragment {

    @Override
    protected void showSection(Object message) {
        if (!(message instanceof JSONArray)) {
            return;
        }
        final ArrayList<VitalsDataModel> vitals = new Gson().fromJson(message.toString(),
                new TypeToken<ArrayList<VitalsDataModel>>() {
                }.getType());
        for (final VitalsDataModel vital : vitals) {
            // addRow can return null, and that vital then gets no tap handling.
            TextView row = addRow(vital.getTitle() + ":", vital.getValue() + " " + vital.getUnit());
            if (row != null) {
                row.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), VitalDetailsActivity.class);
                    // The whole list is passed, so the details screen has every vital and not only
                    // the tapped one.
                    intent.putExtra("LOOKUP", vitals);
                    intent.putExtra("key", vital.getVital());
                    startActivity(intent);
                });
            }
        }
    }
}

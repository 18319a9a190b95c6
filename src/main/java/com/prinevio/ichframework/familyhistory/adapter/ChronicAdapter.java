/*
 * Adds one family member's state to BaseChronicAdapter's condition grid. The constructor ticks
 * each lookup row whose display name is in the member's saved conditions. onSelectionChanged
 * reports only the cancer row. getUpdatedChronicJson reads the ticked rows back by name. Selection
 * flags are set in place on the LookupModel objects passed in, so the caller's list shows the same
 * ticks.
 */
package com.prinevio.ichframework.familyhistory.adapter;

import android.content.Context;

import com.prinevio.ichframework.familyhistory.callback.FamilyHistoryListener;
import com.prinevio.ichframework.familyhistory.model.FamilyMemberModel;
import com.prinevio.ichframework.medicalsummary.edit.adapter.BaseChronicAdapter;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A family member's condition grid. Ticking or clearing cancer tells the listener (both forms);
 * getUpdatedChronicJson gives the ticked conditions by name under "chronicConditions".
 */
public class ChronicAdapter extends BaseChronicAdapter {
    /**
     * Compared with each row's JSON key, ignoring case, so "Cancer" and "CANCER" both match.
     */
    private static final String CANCER_KEY = "cancer";
    private final FamilyHistoryListener listener;

    public ChronicAdapter(Context context, ArrayList<LookupModel> chronicModel, boolean singleChoice) {
        // With no member and no listener, no rows are pre-ticked and no change is reported.
        this(context, chronicModel, singleChoice, null, null);
    }

    public ChronicAdapter(Context context, ArrayList<LookupModel> chronicModel, boolean singleChoice,
                          FamilyMemberModel familyMember, FamilyHistoryListener listener) {
        super(context, chronicModel, singleChoice);
        this.listener = listener;
        // Rows are matched by display name, not key. Rows the member does not list keep whatever
        // selection they already had; they are not cleared.
        if (familyMember != null && familyMember.getChronicConditions() != null) {
            for (LookupModel model : chronicModel) {
                if (familyMember.getChronicConditions().contains(model.getName())) {
                    model.setIsSelected(true);
                }
            }
        }
    }

    @Override
    protected void onSelectionChanged(LookupModel model) {
        // A null listener or any non-cancer row is ignored.
        if (listener != null && CANCER_KEY.equalsIgnoreCase(model.getJsonKey())) {
            listener.cancerSelectionChanged(model.isSelected());
            // Both overloads are called in turn; the second also gets the whole condition list.
            listener.cancerSelectionChanged(model.isSelected(), chronicModel);
        }
    }

    /**
     * Example: if the ticked rows are named "Asthma" and "Diabetes", the result is
     * {"chronicConditions": ["Asthma", "Diabetes"]} in grid order. With none ticked, the list is
     * empty, never null.
     */
    public Map<String, Object> getUpdatedChronicJson() {
        ArrayList<String> selected = new ArrayList<>();
        for (LookupModel model : chronicModel) {
            if (model.isSelected()) {
                selected.add(model.getName());
            }
        }
        Map<String, Object> json = new HashMap<>();
        json.put("chronicConditions", selected);
        return json;
    }
}

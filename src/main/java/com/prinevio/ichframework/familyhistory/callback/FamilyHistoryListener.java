package com.prinevio.ichframework.familyhistory.callback;

import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

/**
 * Told when the cancer condition is picked or cleared in a family member's condition grid.
 */
public interface FamilyHistoryListener {
    void cancerSelectionChanged(boolean isCancerOptionSelected);

    void cancerSelectionChanged(boolean isCancerOptionSelected, ArrayList<LookupModel> conditions);
}

package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;

import java.util.ArrayList;

/**
 * An as-needed medication with its dose text (doages) and the history of doses taken.
 */
public class ActiveAsNeededMedication extends ActivePendingMedication {
    private String doages;
    private ArrayList<PillboxTakenHistoryModel> history = new ArrayList<>();

    public String getDoages() {
        return doages;
    }

    public ArrayList<PillboxTakenHistoryModel> getHistory() {
        return history;
    }
}

package com.prinevio.ichframework.medicalsummary.model;

/**
 * One row of the allergy history: what was done to which allergy, and when.
 */
public class AllergiesModel {
    public String allergyName;
    public String allergySymptomList;
    public String allergyHistoryDate;
    public String allergyHistoryAction;

    public String getAllergyName() {
        return allergyName;
    }

    public String getAllergySymptomList() {
        return allergySymptomList;
    }

    public String getAllergyHistoryDate() {
        return allergyHistoryDate;
    }

    public String getAllergyHistoryAction() {
        return allergyHistoryAction;
    }
}

/*
 * A plain holder for one allergy's id, name and symptom string, each read and written through its
 * own getter and setter with no checks, so any field may be null until it is set.
 */
package com.selbevan.MyProfile.profile.model;

/**
 * An allergy of the allergy list; the symptoms are one comma separated string.
 */
public class AllergiesModel {

    private String allergyId;
    private String allergyName;
    /**
     * Kept as a single string; nothing here splits it on the commas, so whoever reads it must do
     * that.
     */
    private String allergySymptomList;

    public String getAllergyId() {
        return allergyId;
    }

    public void setAllergyId(String allergyId) {
        this.allergyId = allergyId;
    }

    public String getAllergyName() {
        return allergyName;
    }

    public void setAllergyName(String allergyName) {
        this.allergyName = allergyName;
    }

    public String getAllergySymptomList() {
        return allergySymptomList;
    }

    public void setAllergySymptomList(String allergySymptomList) {
        this.allergySymptomList = allergySymptomList;
    }
}

/*
 * Gathers the diagnosis card into one Serializable object. Only primaryDisease, chronicConditions
 * and cancerInfo have setters, so only those three can be replaced after loading; the text fields
 * and the problem and procedure lists are read-only here. No field has an initializer, so every
 * getter may return null.
 */
package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The diagnosis card: primary disease, chronic conditions (key to name), other concerns, EMR
 * problems, surgical procedures and cancer details.
 */
public class Diagnosis implements Serializable {
    private String diagnosis;
    private PrimaryDiseaseModel primaryDisease;
    /**
     * Maps a condition key to its display name. The setter stores the given map object itself, so
     * later changes to that map show up here.
     */
    private Map<String, String> chronicConditions;
    private String otherConcerns;
    private List<EMRProblem> emrProblemList;
    /**
     * Declared as ArrayList rather than List, so the getter hands callers this concrete list
     * object.
     */
    private ArrayList<SurgicalProcedure> surgicalProcedures;
    private CancerInfo cancerInfo;

    public String getDiagnosis() {
        return diagnosis;
    }

    public PrimaryDiseaseModel getPrimaryDisease() {
        return primaryDisease;
    }

    public void setPrimaryDisease(PrimaryDiseaseModel primaryDisease) {
        this.primaryDisease = primaryDisease;
    }

    public Map<String, String> getChronicConditions() {
        return chronicConditions;
    }

    public void setChronicConditions(Map<String, String> chronicConditions) {
        this.chronicConditions = chronicConditions;
    }

    public String getOtherConcerns() {
        return otherConcerns;
    }

    public List<EMRProblem> getEmrProblemList() {
        return emrProblemList;
    }

    public ArrayList<SurgicalProcedure> getSurgicalProcedures() {
        return surgicalProcedures;
    }

    public CancerInfo getCancerInfo() {
        return cancerInfo;
    }

    public void setCancerInfo(CancerInfo cancerInfo) {
        this.cancerInfo = cancerInfo;
    }
}

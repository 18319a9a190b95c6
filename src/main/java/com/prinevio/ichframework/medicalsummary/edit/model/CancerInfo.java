/*
 * A serializable holder of cancer details, so it can travel in a Bundle or an Intent, as inside a
 * Diagnosis. All three fields start as null and may stay null.
 */
package com.prinevio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * Cancer details of a primary disease or a family member: type, stage and sub-classification.
 */
public class CancerInfo implements Serializable {
    private String type;
    /**
     * Stays null when the stage row was hidden at the time of saving.
     */
    private String stage;
    private String subClassification;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getSubClassification() {
        return subClassification;
    }

    public void setSubClassification(String subClassification) {
        this.subClassification = subClassification;
    }
}

package com.prinevio.ichframework.medication.model;

import java.io.Serializable;

/**
 * One logged dose of an as-needed medication: when it was taken (server format), how much, why
 * and a note. Travels in the intent extra "reasonHistory".
 */
public class PillboxTakenHistoryModel implements Serializable {
    private String id;
    private String medicationId;
    private String medicationDate;
    private String dosage;
    private String reason;
    private String comment;

    public String getId() {
        return id;
    }

    public String getMedicationDate() {
        return medicationDate;
    }

    public String getDosage() {
        return dosage;
    }

    public String getReason() {
        return reason;
    }

    public String getComment() {
        return comment;
    }
}

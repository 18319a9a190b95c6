/*
 * Carries one record with a medication id, date, dosage, reason and comment, plus the asNeeded,
 * taken, missed and unreported flags, each kept as a String. Values pass through the getters and
 * setters unchanged, and toString lists all ten fields.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; every field is a
 * String, so the whole record serializes without needing other types to be serializable.
 */
public class AsNeededTakenHistoryModel implements Serializable {

    /**
     * The flag fields hold text rather than booleans, so no value is checked here; whatever is
     * set, including null, is stored and returned as is.
     */
    private String asNeeded;
    private String reason;
    private String dosage;
    private String medicationId;
    private String missed;
    private String taken;
    private String unreported;
    private String comment;
    private String medicationDate;
    private String id;

    public String getAsNeeded() {
        return asNeeded;
    }

    public void setAsNeeded(String asNeeded) {
        this.asNeeded = asNeeded;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(String medicationId) {
        this.medicationId = medicationId;
    }

    public String getMissed() {
        return missed;
    }

    public void setMissed(String missed) {
        this.missed = missed;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String taken) {
        this.taken = taken;
    }

    public String getUnreported() {
        return unreported;
    }

    public void setUnreported(String unreported) {
        this.unreported = unreported;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMedicationDate() {
        return medicationDate;
    }

    public void setMedicationDate(String medicationDate) {
        this.medicationDate = medicationDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Unset fields print as null in this text.
        return "ClassPojo [asNeeded = " + asNeeded + ", reason = " + reason + ", dosage = " + dosage + ", medicationId = " + medicationId + ", missed = " + missed + ", taken = " + taken + ", unreported = " + unreported + ", comment = " + comment + ", medicationDate = " + medicationDate + ", id = " + id + "]";
    }
}

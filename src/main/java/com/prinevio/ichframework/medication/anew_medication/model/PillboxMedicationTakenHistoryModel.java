package com.prinevio.ichframework.medication.anew_medication.model;

/**
 * One entry of a pending medication's "takenHistory": when a dose was taken, how much and why.
 */
public class PillboxMedicationTakenHistoryModel {
    private String id;
    private String medicationDate;
    private String dosage;
    private String reason;
    private String comment;
}

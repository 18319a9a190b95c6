/*
 * Describes a medication that has not started yet: its dates, info texts and instructions, read
 * through getters only. ActiveScheduledMedication extends this class, so any field added here also
 * appears on scheduled rows.
 */
package com.prinevio.ichframework.medicalsummary.model;

/**
 * A medication that has not started yet. scheduleInfo may hold "[startDate]" and "[endDate]"
 * placeholders.
 */
public class ActivePendingMedication {
    private String id;
    private String name;
    private String startDate;
    private String endDate;
    private String medicationInfo;
    private String scheduleInfo;
    /**
     * Defaults to "", so the getter returns null only if a null is written over it.
     */
    private String specialInstructions = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMedicationInfo() {
        return medicationInfo;
    }

    public String getScheduleInfo() {
        return scheduleInfo;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }
}

/*
 * Holds one row of the flat medication list: its ids, instructions, taken/missed/unreported
 * tallies and info texts. The class has only getters, so each field keeps its initializer value
 * unless it is filled from outside by reflection.
 */
package com.prinevio.ichframework.medicalsummary.model;

/**
 * An active medication row of the older flat list.
 */
public class ActiveMedicationModel {
    private String id;
    private String name;
    private String dispensableId;
    /**
     * Starts as an empty string, so a row without instructions reads "" rather than null.
     */
    private String specialInstructions = "";
    /**
     * The boxed tallies start at 0, so unboxing them does not throw unless a null is written over
     * them.
     */
    private Integer taken = 0;
    private Integer missed = 0;
    private Integer unreported = 0;
    private String medicationInfo;
    private String scheduleInfo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDispensableId() {
        return dispensableId;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public Integer getTaken() {
        return taken;
    }

    public Integer getMissed() {
        return missed;
    }

    public Integer getUnreported() {
        return unreported;
    }

    public String getMedicationInfo() {
        return medicationInfo;
    }

    public String getScheduleInfo() {
        return scheduleInfo;
    }
}

package com.prinevio.ichframework.medication.model;

/**
 * A dose past its time that was not reported: its medication and when it was due (server format).
 */
public class UnreportedMedModel {
    private String id;
    private String name;
    private String missedDate;

    public String getName() {
        return name;
    }

    public String getMissedDate() {
        return missedDate;
    }
}

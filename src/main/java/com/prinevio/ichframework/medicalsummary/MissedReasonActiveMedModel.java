package com.prinevio.ichframework.medicalsummary;

/**
 * A missed dose of a scheduled medication and the reason the patient gave.
 */
public class MissedReasonActiveMedModel {
    private String date;
    private String reason;

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }
}

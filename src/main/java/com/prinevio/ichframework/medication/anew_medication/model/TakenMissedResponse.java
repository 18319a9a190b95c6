package com.prinevio.ichframework.medication.anew_medication.model;

/**
 * The reply to a dose report; callers only check that there is one.
 */
public class TakenMissedResponse {
    private String medicationId;
    private String status;
}

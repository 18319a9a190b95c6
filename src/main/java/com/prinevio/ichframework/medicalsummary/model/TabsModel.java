package com.prinevio.ichframework.medicalsummary.model;

/**
 * A tab enabled for the patient, named by its key.
 */
public class TabsModel {
    private String key;

    public String getKey() {
        return key;
    }
}

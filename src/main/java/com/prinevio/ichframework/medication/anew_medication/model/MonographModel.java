package com.prinevio.ichframework.medication.anew_medication.model;

/**
 * The drug information of a medication: its name and its label, an HTML page (or the text
 * "Monograph Not Available").
 */
public class MonographModel {
    private String name;
    private String label;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
